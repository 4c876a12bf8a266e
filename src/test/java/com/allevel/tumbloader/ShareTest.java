package com.allevel.tumbloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.allevel.tumbloader.activities.DownloadActivity;

import org.junit.Test;

import java.util.Arrays;

public class ShareTest extends AppHarness {

    @Test
    public void photoPostShowsOneSlidePerPhoto() throws Exception {
        DownloadActivity activity = share("https://demo.tumblr.com/post/100001/two-photos");
        waitFor(() -> activity.getTumblrList() != null);
        assertEquals(Arrays.asList("https://64.media.tumblr.com/tumblr_p1_1280.png",
                "https://64.media.tumblr.com/tumblr_p2_1280.png"), slides(activity));
        assertEquals(View.VISIBLE, activity.getViewBinding().rlBottomControler.getVisibility());
    }

    @Test
    public void linkWithoutPostIdShowsInfoDialog() {
        share("https://demo.tumblr.com/");
        assertTrue(dialogs().toString(), dialogShows("Error from get share content. Try again"));
    }
}
