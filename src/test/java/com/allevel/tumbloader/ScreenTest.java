/*
 * Checks the screens' controls under Robolectric. The main screen starts with an empty list and
 * its empty-state view shown. On the DownloadActivity that share gives for a post link, the back
 * button, system back and the launcher menu item each finish it, and the menu item also starts
 * MainActivity. The banner carries the id that AdTools gives.
 */
package com.allevel.tumbloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.allevel.tumbloader.activities.DownloadActivity;
import com.allevel.tumbloader.activities.MainActivity;
import com.allevel.tumbloader.utils.AdTools;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreenTest extends AppHarness {

    @Test
    public void mainScreenStartsEmpty() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(0, activity.getmAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void backButtonFinishesTheShareScreen() {
        DownloadActivity activity = share("https://demo.tumblr.com/post/100001");
        activity.getViewBinding().ibBackTumblr.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void systemBackLeavesTheShareScreen() {
        DownloadActivity activity = share("https://demo.tumblr.com/post/100001");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensTheLauncherActivity() {
        DownloadActivity activity = share("https://demo.tumblr.com/post/100001");
        // Robolectric's clickMenuItem calls the activity's menu-selection handler directly, so the
        // menu never has to be opened on screen.
        shadowOf(activity).clickMenuItem(R.id.action_tumbloader);
        assertTrue(activity.isFinishing());
        // getNextStartedActivity takes the oldest intent the activity started off Robolectric's
        // queue, which here is the one the menu item sent.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerTakesTheBannerId() {
        DownloadActivity activity = share("https://demo.tumblr.com/post/100001");
        assertEquals(AdTools.getBannerID(), activity.getViewBinding().adView.getAdUnitId());
    }
}
