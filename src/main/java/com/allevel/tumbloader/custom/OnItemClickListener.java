/*
 * Called when a whole list row is clicked, with its adapter position.
 */
package com.allevel.tumbloader.custom;

import android.view.View;

public interface OnItemClickListener {
    void onClick(View view, int position);
}
