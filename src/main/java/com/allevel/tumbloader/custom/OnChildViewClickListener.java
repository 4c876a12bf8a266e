/*
 * Called when a view inside a row is clicked, with that row's position.
 */
package com.allevel.tumbloader.custom;

import android.view.View;

public interface OnChildViewClickListener {
    void onClick(View view, int position);
}
