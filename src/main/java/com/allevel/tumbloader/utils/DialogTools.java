/*
 * Shows plain alert dialogs whose single OK button only dismisses them. showErrorDialog puts the
 * app's error string in the title, so AppHarness.dialogs() reports it before the message.
 */
package com.allevel.tumbloader.utils;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.allevel.tumbloader.R;

public class DialogTools {

    public static void showInfoDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }

    public static void showErrorDialog(Activity activity, String message) {
        showInfoDialog(activity, activity.getString(R.string.error), message);
    }
}
