/*
 * Maps a layout id to its binding object for the data binding library. Only activity_download is
 * known, and it gets an ActivityDownloadBinding over the given root view; every other id yields
 * null.
 */
package android.databinding;

import android.view.View;

import com.allevel.tumbloader.R;
import com.allevel.tumbloader.databinding.ActivityDownloadBinding;

/**
 * Written by hand: the data binding compiler, which makes this, does not run under Maven. Maps
 * each bound layout to its binding class.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_download) {
            return new ActivityDownloadBinding(bindingComponent, view);
        }
        return null;
    }
}
