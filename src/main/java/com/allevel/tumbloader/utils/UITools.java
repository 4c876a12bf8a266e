/*
 * Shows user feedback: Toasty success and error toasts built on the application context, and an
 * indefinite Snackbar attached to an activity's content view.
 */
package com.allevel.tumbloader.utils;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import com.allevel.tumbloader.Application;

import es.dmoral.toasty.Toasty;

public class UITools {

    public static void showSuccessToast(String message) {
        Toasty.success(Application.getContext(), message, Toast.LENGTH_SHORT, true).show();
    }

    public static void showErrorToast(String message) {
        Toasty.error(Application.getContext(), message, Toast.LENGTH_SHORT, true).show();
    }

    public static void showSnackBar(Activity activity, int messageId, int actionId) {
        // LENGTH_INDEFINITE keeps the bar up until its action is tapped or it is dismissed; the
        // listener is empty, so tapping only closes it.
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content)
                , StringTools.getString(messageId), Snackbar.LENGTH_INDEFINITE)
                .setAction(StringTools.getString(actionId), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        snackbar.setActionTextColor(Color.WHITE);
        snackbar.show();
    }
}
