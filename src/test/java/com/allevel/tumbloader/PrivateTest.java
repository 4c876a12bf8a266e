/*
 * Checks the signed path for private posts. Sharing PRIVATE_POST without a token shows a refusal
 * dialog whose positive button starts the Loglr login. After a login, the app stores the OAuth
 * token and secret and fetches the post signed. It also checks that a stored token is used for a
 * share, that leaving the screen drops pending fetches, and that Jumblr posts convert into the
 * same items the public JSON gives.
 */
package com.allevel.tumbloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.allevel.tumbloader.activities.DownloadActivity;
import com.allevel.tumbloader.models.Tumblr;
import com.allevel.tumbloader.models.TumblrResponse;
import com.allevel.tumbloader.utils.AppPreferencesHelper;
import com.allevel.tumbloader.utils.JumblrObjTools;
import com.allevel.tumbloader.utils.TumblrObjTool;
import com.google.gson.Gson;
import com.tumblr.jumblr.JumblrClient;
import com.tumblr.loglr.LoginResult;
import com.tumblr.loglr.Loglr;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileReader;
import java.io.Reader;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrivateTest extends AppHarness {

    private static final String PRIVATE_POST = "https://demo.tumblr.com/post/100009/private";

    private static String string(int id) {
        return Application.getContext().getString(id);
    }

    private static void clickLogin() throws InterruptedException {
        // The refusal dialog must be showing before its positive button can be clicked.
        waitFor(() -> dialogShows(string(R.string.error_401_private_post)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void loginFetchesThePrivatePostSigned() throws Exception {
        DownloadActivity activity = share(PRIVATE_POST);
        // Set before the click, so the login returns this token pair; failedLoginShowsItsError
        // clicks without setting one and expects the login error.
        Loglr.getInstance().setLoginResult(new LoginResult("user-token", "user-secret"));
        clickLogin();
        waitFor(() -> activity.getTumblrList() != null);

        assertEquals(Collections.singletonList("https://64.media.tumblr.com/tumblr_p2_1280.png"), slides(activity));
        // The login's token and secret end up in preferences, where later shares read them.
        assertEquals("user-token", new AppPreferencesHelper().getOAuthToken());
        assertEquals("user-secret", new AppPreferencesHelper().getOauthSecret());
    }

    @Test
    public void failedLoginShowsItsError() throws Exception {
        share(PRIVATE_POST);
        clickLogin();
        waitFor(() -> dialogShows(string(R.string.error_cannot_login_tumblr)));
    }

    @Test
    public void storedTokenTakesTheSignedPathAndItsRefusals() throws Exception {
        // With a token already stored, the share takes the signed path without going through the
        // dialog and login.
        new AppPreferencesHelper().setOAuthToken("user-token");
        new AppPreferencesHelper().setOAuthSecret("user-secret");
        DownloadActivity activity = share(PRIVATE_POST);
        waitFor(() -> activity.getTumblrList() != null);
        assertEquals(1, slides(activity).size());

        // A post the signed path refuses must show error_private_post_general.
        share("https://demo.tumblr.com/post/199999");
        waitFor(() -> dialogShows(string(R.string.error_private_post_general)));
    }

    @Test
    public void leavingTheScreenDropsItsPendingFetches() throws Exception {
        // Resolved ahead, so the dispose does not interrupt a lookup of the stand-in hosts file.
        InetAddress.getByName("api.tumblr.com");
        // Both screens start their fetch during setup. The first share runs before any token is
        // stored, so it takes the public path; the second share, made after the token is stored,
        // takes the signed path.
        ActivityController<DownloadActivity> open = shareScreen("https://demo.tumblr.com/post/100001");
        new AppPreferencesHelper().setOAuthToken("user-token");
        new AppPreferencesHelper().setOAuthSecret("user-secret");
        ActivityController<DownloadActivity> signed = shareScreen(PRIVATE_POST);
        // Destroying both screens must dispose their fetches. A fetch that then fails raises
        // UndeliverableException, which Application's handler drops, so the test is not broken by
        // it.
        open.pause().stop().destroy();
        signed.pause().stop().destroy();
        // Forty rounds of 100 ms fake time, each with a 50 ms real sleep, give any fetch that was
        // not disposed time to finish and set its list.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNull(open.get().getTumblrList());
        assertNull(signed.get().getTumblrList());
    }

    /**
     * Each post type, fetched signed through Jumblr, gives the items the public path makes.
     */
    @Test
    public void jumblrPostsGiveTheItemsOfThePublicPath() throws Exception {
        JumblrClient client = new JumblrClient(string(R.string.API_KEY), string(R.string.S_KEY));
        client.setToken("user-token", "user-secret");
        // Each id is fetched both ways, and the assertion message names the id whose items differ.
        for (long id = 100001; id <= 100007; id++) {
            TumblrResponse response;
            try (Reader reader = new FileReader("stubs/data/posts/demo.tumblr.com/" + id + ".json")) {
                response = new Gson().fromJson(reader, TumblrResponse.class);
            }
            // The expected items are built from that id's JSON under stubs/data, parsed as a
            // public API response and given an empty post URL.
            List<Tumblr> expected = TumblrObjTool.generateTumblrList(response.fatherData.data, "");
            List<Tumblr> actual = JumblrObjTools.convertToTumblrList(client.blogPost("demo.tumblr.com", id));
            assertEquals("post " + id, describe(expected), describe(actual));
        }
    }

    private static List<String> describe(List<Tumblr> items) {
        List<String> described = new ArrayList<>();
        for (Tumblr item : items) {
            // The id is cast to long, so a double id prints as 100001 rather than 100001.0.
            described.add(item.getType() + "/" + item.getChildType() + " " + item.getDownloadURL() + " "
                    + item.getImageURL() + " " + item.getTitle() + " " + item.getPostURL() + " " + (long) item.getId());
        }
        return described;
    }
}
