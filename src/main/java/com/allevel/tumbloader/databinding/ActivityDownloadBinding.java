/*
 * Gives DownloadActivity, DownloadListener and the tests direct field access to the share screen's
 * views, for example slImage for the current slide and btDownload for clicks. All the
 * ViewDataBinding overrides are inert, since there is nothing to bind.
 */
package com.allevel.tumbloader.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.allevel.tumbloader.R;
import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.ads.AdView;

/**
 * Written by hand: the data binding compiler, which makes this from activity_download, does not
 * run under Maven. It only finds the layout's views; the layout binds no variables.
 */
public class ActivityDownloadBinding extends ViewDataBinding {
    public final AdView adView;
    public final ImageButton ibBackTumblr;
    public final Button btDownload;
    public final RelativeLayout rlLoading;
    public final SliderLayout slImage;
    public final RelativeLayout rlBottomControler;

    public ActivityDownloadBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument is the number of observable local fields. With zero, onFieldChange is
        // never triggered.
        super(bindingComponent, root, 0);
        adView = root.findViewById(R.id.adView);
        ibBackTumblr = root.findViewById(R.id.ibBackTumblr);
        btDownload = root.findViewById(R.id.btDownload);
        rlLoading = root.findViewById(R.id.rlLoading);
        slImage = root.findViewById(R.id.slImage);
        rlBottomControler = root.findViewById(R.id.rlBottomControler);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returning false tells the caller that no variable with that id exists in this layout.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // With nothing pending, executePendingBindings has no work to run.
        return false;
    }
}
