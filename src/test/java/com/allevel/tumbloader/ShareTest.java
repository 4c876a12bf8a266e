/*
 * Drives the share flow from link to result: each test hands a post link to share, waits until the
 * DownloadActivity has filled its list or labelled its download button, then checks the slides,
 * the button text, the dialogs or the logged events. The posts cover photo, text, answer, video,
 * audio, Instagram, unknown, unsupported and deleted cases, plus links without a post id. Two
 * tests call StringTools and TumblrObjTool directly instead of going through the activity.
 */
package com.allevel.tumbloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.allevel.tumbloader.activities.DownloadActivity;
import com.allevel.tumbloader.models.TumblrPost;
import com.allevel.tumbloader.models.TumblrResponse;
import com.allevel.tumbloader.utils.PrefsTools;
import com.allevel.tumbloader.utils.StringTools;
import com.allevel.tumbloader.utils.TumblrObjTool;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.FileReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareTest extends AppHarness {

    private static final String MEDIA = "https://64.media.tumblr.com/";
    private static final String VIDEO = "https://va.media.tumblr.com/tumblr_v1.mp4";

    @Test
    public void photoPostShowsOneSlidePerPhotoAndTheHintOnce() throws Exception {
        DownloadActivity activity = share("https://demo.tumblr.com/post/100001/two-photos");
        // Waiting for a non-null list keeps slides from reading the activity before the post has
        // loaded.
        waitFor(() -> activity.getTumblrList() != null);
        assertEquals(Arrays.asList(MEDIA + "tumblr_p1_1280.png", MEDIA + "tumblr_p2_1280.png"), slides(activity));
        assertEquals(View.VISIBLE, activity.getViewBinding().rlBottomControler.getVisibility());
        // This checks the flag saved in preferences, not whether the hint is still on screen.
        assertTrue(PrefsTools.getSharedPreferenceBoolean(PrefsTools.SHOWED_DOWNLOAD_ALL_INSTRUCTION));
    }

    @Test
    public void textAndAnswerPostsTakeTheMediaOfTheirHtml() throws Exception {
        DownloadActivity text = share("https://demo.tumblr.com/post/100003");
        waitFor(() -> text.getTumblrList() != null);
        // The text post is expected to give two slides, its image first and its video second.
        assertEquals(Arrays.asList(MEDIA + "tumblr_p1_1280.png", VIDEO), slides(text));

        DownloadActivity answer = share("https://demo.tumblr.com/post/100004");
        waitFor(() -> answer.getTumblrList() != null);
        assertEquals(Collections.singletonList(MEDIA + "tumblr_p2_1280.png"), slides(answer));
    }

    @Test
    public void videoAndAudioLabelTheButtonWithTheirSize() throws Exception {
        DownloadActivity video = share("https://demo.tumblr.com/post/100002/a-video");
        // The label only ends in MB once the file size is known, so this waits for the size and
        // not just the post.
        waitFor(() -> video.getViewBinding().btDownload.getText().toString().endsWith("MB"));
        assertEquals("DOWNLOAD - 0.05MB", video.getViewBinding().btDownload.getText().toString());

        DownloadActivity audio = share("https://demo.tumblr.com/post/100005");
        waitFor(() -> audio.getViewBinding().btDownload.getText().toString().endsWith("MB"));
        assertEquals("DOWNLOAD - 0.02MB", audio.getViewBinding().btDownload.getText().toString());
    }

    @Test
    public void instagramVideoIsTakenFromThePageOpenGraphTags() throws Exception {
        DownloadActivity activity = share("https://demo.tumblr.com/post/100007");
        waitFor(() -> activity.getViewBinding().btDownload.getText().toString().endsWith("MB"));
        assertEquals("DOWNLOAD - 0.03MB", activity.getViewBinding().btDownload.getText().toString());
        assertEquals("https://scontent.cdninstagram.com/v/insta1.mp4", activity.getTumblrList().get(0).getDownloadURL());
    }

    @Test
    public void instagramImageOtherThanJpgIsTakenFromThePage() throws Exception {
        DownloadActivity activity = share("https://demo.tumblr.com/post/100011");
        waitFor(() -> activity.getViewBinding().btDownload.getText().toString().endsWith("MB"));
        assertEquals(MEDIA + "tumblr_p2_1280.png", activity.getTumblrList().get(0).getDownloadURL());
    }

    @Test
    public void postsOfUnhandledVideoOrAudioSourcesAreSkipped() throws Exception {
        List<TumblrPost> posts;
        try (Reader reader = new FileReader("stubs/data/posts/demo.tumblr.com/100001.json")) {
            // The list is added to below, so it has to be mutable; Gson fills a List field with an
            // ArrayList by default.
            posts = new Gson().fromJson(reader, TumblrResponse.class).fatherData.data;
        }
        // Post 100001 gives two slides in the photo test, so a size of 2 means the added YouTube
        // video and Last.fm audio post yield no items.
        posts.add(new Gson().fromJson("{\"type\":\"video\",\"video_type\":\"youtube\"}", TumblrPost.class));
        posts.add(new Gson().fromJson("{\"type\":\"audio\",\"audio_type\":\"lastfm\"}", TumblrPost.class));
        assertEquals(2, TumblrObjTool.generateTumblrList(posts, "").size());
    }

    @Test
    public void apiLinkOfALinkWithoutHostOrPostIdIsNull() {
        assertNull(StringTools.generateApiLinkBaseOnOriginalLink("https://demo.tumblr.com/about"));
        // Without a scheme this link has no host when parsed as a URL, so the two calls cover both
        // cases in the test's name.
        assertNull(StringTools.generateApiLinkBaseOnOriginalLink("demo.tumblr.com/post/100001"));
    }

    @Test
    public void linkWithoutPostIdShowsInfoDialog() {
        share("https://demo.tumblr.com/");
        // The dialogs are passed as the failure message, so a failing run shows which dialogs did
        // appear.
        assertTrue(dialogs().toString(), dialogShows("Error from get share content. Try again"));
    }

    @Test
    public void unknownPostOffersTheLogin() throws Exception {
        share("https://demo.tumblr.com/post/199999");
        waitFor(() -> dialogShows(Application.getContext().getString(R.string.error_401_private_post)));
    }

    @Test
    public void soundCloudAudioCannotBeSupported() throws Exception {
        DownloadActivity activity = share("https://demo.tumblr.com/post/100006");
        waitFor(() -> dialogShows(Application.getContext().getString(R.string.error_cannot_support)));
        // GONE means the bottom controls stay hidden when there is nothing the app can download.
        assertEquals(View.GONE, activity.getViewBinding().rlBottomControler.getVisibility());
    }

    @Test
    public void missingVideoIsRetriedAt480ThenShownDeletedAndReported() throws Exception {
        DownloadActivity activity = share("https://demo.tumblr.com/post/100008");
        waitFor(() -> dialogShows(Application.getContext().getString(R.string.error_post_was_deleted)));
        // The item keeps the 480 URL it tried last, so the retry replaced its download link.
        assertEquals("https://va.media.tumblr.com/tumblr_gone_480.mp4", activity.getTumblrList().get(0).getDownloadURL());
        assertFalse(activity.getViewBinding().btDownload.isEnabled());
        // Answers here logs each event under the tag Answers as its name, then its attributes map,
        // so an event named Error - GetFileSize with a VALUE attribute prints as Error -
        // GetFileSize {VALUE=...}.
        assertTrue(ShadowLog.getLogsForTag("Answers").get(0).msg.startsWith("Error - GetFileSize {VALUE=POST_WAS_DELETED_2"));
    }
}
