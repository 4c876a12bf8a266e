/*
 * Base of the Robolectric tests and of AppRunner. Before each test it starts TumblrStandIn on a
 * data folder with the app's API key. Its static helpers then drive the app as Android and a user
 * would: share opens DownloadActivity with a shared link, and waitFor advances the main looper
 * while background threads finish. dialogs, dialogShows and slides read back what the screen
 * shows.
 */
package com.allevel.tumbloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.allevel.tumbloader.activities.DownloadActivity;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.TumblrStandIn;

/**
 * Runs the app under Robolectric against the Tumblr stand-in server, on the data folder given by
 * the system property standin.data (stubs/data by default).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppHarness {

    @Before
    public void startStandIn() throws Exception {
        // Application.getContext is already set at this point, because Robolectric creates the
        // Application before @Before methods run.
        TumblrStandIn.start(new File(System.getProperty("standin.data", "stubs/data")),
                Application.getContext().getString(R.string.API_KEY));
    }

    /**
     * Starts the share screen as Android does when a link is shared to the app.
     */
    public static DownloadActivity share(String link) {
        return shareScreen(link).get();
    }

    /**
     * Returns the controller, so callers can drive later lifecycle steps such as pause, stop and
     * destroy.
     */
    public static ActivityController<DownloadActivity> shareScreen(String link) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link);
        // setup runs create, start, postCreate, resume and visible, so the activity is in front
        // and its onCreate has already read the shared text.
        return Robolectric.buildActivity(DownloadActivity.class, intent).setup();
    }

    /**
     * Lets the main looper's clock run, and the background threads work, until the condition
     * holds (at most 30 s).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            // idleFor runs main-looper tasks due within the next 100 ms of fake time. The real
            // sleep gives io threads time to finish and post their results back to that looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails with this message
        // instead of returning quietly.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * The texts of the dialogs on screen, each as "title: message".
     */
    public static List<String> dialogs() {
        List<String> texts = new ArrayList<>();
        // Dismissed dialogs stay in getShownDialogs, so only those still showing and having a
        // message view are reported.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            // The appcompat alertTitle id is used because DialogTools builds support-library
            // AlertDialogs.
            TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            if (dialog.isShowing() && message != null) {
                // Title T with message M gives "T: M"; with no title view the text is just M.
                texts.add((title == null ? "" : title.getText() + ": ") + message.getText());
            }
        }
        return texts;
    }

    public static boolean dialogShows(String message) {
        // endsWith matches the message whatever title comes before it, so "T: M" matches M.
        return dialogs().stream().anyMatch(text -> text.endsWith(message));
    }

    /**
     * The descriptions (download URLs) of the slides, in order.
     */
    public static List<String> slides(DownloadActivity activity) {
        SliderLayout slider = activity.getViewBinding().slImage;
        List<String> descriptions = new ArrayList<>();
        try {
            // The loop has no bound of its own. It stops at the first IllegalStateException or
            // NullPointerException once the position passes the last slide. The slider is left
            // moved, so read its current position before calling this.
            for (int i = 0; ; i++) {
                slider.setCurrentPosition(i, false);
                descriptions.add(slider.getCurrentSlider().getDescription());
            }
        } catch (IllegalStateException | NullPointerException end) {
            return descriptions;
        }
    }
}
