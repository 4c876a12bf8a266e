/*
 * Fetches the page at the item's download URL and reads its Open Graph meta tags to find a direct
 * media URL, which it hands to GetSizeTask in mode 0. A single og:video:secure_url tag wins; with
 * none, the og:image content is used. An empty result shows an error dialog, logs an analytics
 * event and disables the download button.
 */
package com.allevel.tumbloader.asynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.allevel.tumbloader.R;
import com.allevel.tumbloader.activities.DownloadActivity;
import com.allevel.tumbloader.models.Tumblr;
import com.allevel.tumbloader.utils.DialogTools;
import com.allevel.tumbloader.utils.GAUtils;
import com.allevel.tumbloader.utils.StringTools;

import cz.msebera.android.httpclient.Header;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class DownloadInstaTask extends AsyncTask<String, Void, String> {
    private ProgressDialog progressDialog;
    private DownloadActivity activity;
    private String error = "";
    private Tumblr tumblr;

    public DownloadInstaTask(DownloadActivity activity, Tumblr tumblr) {
        this.activity = activity;
        this.tumblr = tumblr;
    }

    /**
     * Written by the response handler inside doInBackground; it stays null if the request fails or
     * if more than one video tag matches.
     */
    String finalURL;


    @Override
    protected String doInBackground(String... params) {
        // SyncHttpClient runs the request and its callbacks on this thread before get returns, so
        // finalURL is already set when it is read below.
        SyncHttpClient client = new SyncHttpClient();
        client.get(tumblr.getDownloadURL(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String response = new String(responseBody);

                Document doc = Jsoup.parse(response);
                // Matching is by substring, so "og:image" also matches tags such as
                // og:image:width. Elements.attr returns the value from the first matching element
                // that has a content attribute, or "" if none does.
                Elements urlMeta = doc.getElementsByAttributeValueContaining("property", "og:image");
                Elements videoUrl = doc.getElementsByAttributeValueContaining("property", "og:video:secure_url");

                if (videoUrl.size() == 1) { //have video
                    finalURL = videoUrl.attr("content");

                } else if (videoUrl.size() == 0) {
                    finalURL = urlMeta.attr("content");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        return finalURL;
    }

    @Override
    protected void onPreExecute() {
        if (activity != null && activity.isVisible() && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(StringTools.getString(R.string.geting_insta));
            progressDialog.show();
            progressDialog.setCancelable(true);
        }
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String val) {
        super.onPostExecute(val);
        if (activity != null && activity.isVisible() && !activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // This covers both null and "". From here on, activity is used without a null check.
        if (TextUtils.isEmpty(val)) {
            GAUtils.postEvent("Error - GetInstaLink", "Link_Empty", StringTools.generateApiLinkBaseOnOriginalLink(tumblr.getPostURL()));
            DialogTools.showErrorDialog(activity, StringTools.getString(R.string.get_insta_error));
            activity.getViewBinding().btDownload.setEnabled(false);
        } else {
            // Example: "clip.mp4?x=1" does not end with .mp4, pos is 4, and the substring up to
            // pos + 4 gives "clip.mp4"; an image URL with no ".mp4" is left unchanged.
            if (!val.endsWith(".mp4")) {
                int pos = val.indexOf(".mp4");
                // cut anything after the ".mp4" extension, if present
                if (pos != -1) {
                    val = val.substring(0, pos + 4);
                }
            }
            // The URL is written to the first item of the activity's list, not to the tumblr
            // field, and GetSizeTask then works on that item.
            activity.getTumblrList().get(0).setDownloadURL(val);
            new GetSizeTask(activity, activity.getTumblrList().get(0), 0).execute();
        }
    }

}
