/*
 * Asks the server for the Content-Length of an item's download URL and writes the size onto the
 * download button. When the header is missing, mode 0 may rewrite the URL once, store it on the
 * activity's first list item and start a new task in mode 1. A failure in mode 1, or a missing
 * header with no rewrite, shows an error dialog and posts an analytics event. An empty result from
 * a failed connection takes a separate error path that leaves the button enabled.
 */
package com.allevel.tumbloader.asynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.allevel.tumbloader.R;
import com.allevel.tumbloader.activities.DownloadActivity;
import com.allevel.tumbloader.models.Tumblr;
import com.allevel.tumbloader.models.TumblrType;
import com.allevel.tumbloader.utils.DialogTools;
import com.allevel.tumbloader.utils.FileTools;
import com.allevel.tumbloader.utils.GAUtils;
import com.allevel.tumbloader.utils.StringTools;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.lang3.StringUtils;

public class GetSizeTask extends AsyncTask<String, Void, String> {
    private ProgressDialog progressDialog;
    private DownloadActivity activity;

    private Tumblr tumblr;
    /**
     * 0 marks the first attempt and 1 the single retry after a URL rewrite; a mode-1 task never
     * starts another, so there is at most one retry.
     */
    private int mode;

    private String errorCode = "Error-Null";

    private URL url = null;
    /**
     * Starts as "", so a failed connection returns "", while a successful connection without the
     * header returns null; onPostExecute uses this difference to pick its error path.
     */
    private String contentLengthStr = "";

    public GetSizeTask(DownloadActivity activity, Tumblr tumblr, int mode) {
        this.activity = activity;
        this.tumblr = tumblr;
        this.mode = mode;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // A malformed URL leaves url null. openConnection then throws, the generic catch takes
            // it, and contentLengthStr stays "".
            url = new URL(tumblr.getDownloadURL());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            // connect opens the request so the response headers can be read; getHeaderField
            // returns null when the server sends no content-length.
            URLConnection connection = url.openConnection();
            connection.connect();
            contentLengthStr = connection.getHeaderField("content-length");
        } catch (IOException e) {
            errorCode = e.toString();
        } catch (Exception e) {
            errorCode = e.toString();
        }
        return contentLengthStr;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown only while the activity is visible and not finishing, and
        // onPostExecute dismisses it under the same checks.
        if (activity.isVisible() && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Getting file size");
            progressDialog.show();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (activity.isVisible() && progressDialog != null && progressDialog.isShowing()  && !activity.isFinishing()) progressDialog.dismiss();
        // Example: a header of "5242880" gives the button text "DOWNLOAD - ", then
        // FileTools.convertBytesToMB of that string, then "MB".
        if (result != null && StringUtils.isNotEmpty(result)) {
            activity.getViewBinding().btDownload.setText("DOWNLOAD - " + FileTools.convertBytesToMB(result) + "MB");
        } else {
            // null means the server answered without a length, the only case that tries a
            // rewritten URL; "" means the connection failed and leads to the last else.
            if (contentLengthStr == null) {
                if (mode == 0) {
                    if (tumblr.getType() == TumblrType.video) {
                        // Only video items whose child type is tumblr get the add480ToURL rewrite;
                        // other videos show the file-size error and keep the button enabled.
                        if (tumblr.getChildType() == TumblrType.tumblr) {
                            String childPostURL = StringTools.add480ToURL(tumblr.getDownloadURL());
                            // A null from the rewrite helper is treated as a deleted post, and the
                            // button is disabled so no download can start.
                            if (childPostURL != null) {
                                activity.getTumblrList().get(0).setDownloadURL(childPostURL);
                                new GetSizeTask(activity, activity.getTumblrList().get(0), 1).execute();
                            } else {
                                DialogTools.showErrorDialog(activity, StringTools.getString(R.string.error_post_was_deleted));
                                activity.getViewBinding().btDownload.setEnabled(false);
                                GAUtils.postEvent("Error - GetFileSize", "VIDEO_WAS_DELETED", StringTools.generateApiLinkBaseOnOriginalLink(tumblr.getPostURL()));
                            }
                        } else {
                            DialogTools.showErrorDialog(activity, activity.getString(R.string.error_get_file_size));
                            GAUtils.postEvent("Error - GetFileSize", "contentLengthStr_null", StringTools.generateApiLinkBaseOnOriginalLink(tumblr.getPostURL()));
                        }
                    } else if (tumblr.getType() == TumblrType.audio) {
                        // Audio items get the generateFullAudioLink rewrite, with the same null
                        // handling as video.
                        String childPostURL = StringTools.generateFullAudioLink(tumblr.getDownloadURL());
                        if (childPostURL != null) {
                            activity.getTumblrList().get(0).setDownloadURL(childPostURL);
                            new GetSizeTask(activity, activity.getTumblrList().get(0), 1).execute();
                        } else {
                            DialogTools.showErrorDialog(activity, StringTools.getString(R.string.error_post_was_deleted));
                            activity.getViewBinding().btDownload.setEnabled(false);
                            GAUtils.postEvent("Error - GetFileSize", "AUDIO_PRIVATED", StringTools.generateApiLinkBaseOnOriginalLink(tumblr.getPostURL()));
                        }
                    } else {
                        // Any other type with no length is treated as a deleted post.
                        DialogTools.showErrorDialog(activity, activity.getString(R.string.error_post_was_deleted));
                        activity.getViewBinding().btDownload.setEnabled(false);
                        GAUtils.postEvent("Error - GetFileSize", "POST_WAS_DELETED", StringTools.generateApiLinkBaseOnOriginalLink(tumblr.getPostURL()));
                    }
                } else {
                    // In mode 1 the rewritten URL also gave no length, so no further retry is
                    // made.
                    DialogTools.showErrorDialog(activity, activity.getString(R.string.error_post_was_deleted));
                    activity.getViewBinding().btDownload.setEnabled(false);
                    GAUtils.postEvent("Error - GetFileSize", "POST_WAS_DELETED_2",StringTools.generateApiLinkBaseOnOriginalLink(tumblr.getPostURL()));
                }
            } else {
                // Reached after a connection error or an empty header; unlike the deleted-post
                // paths, the button stays enabled here.
                DialogTools.showErrorDialog(activity, activity.getString(R.string.error_get_file_size));
                GAUtils.postEvent("Error - GetFileSize", "contentLengthStr_null_2", StringTools.generateApiLinkBaseOnOriginalLink(tumblr.getPostURL()));
            }
        }
    }
}
