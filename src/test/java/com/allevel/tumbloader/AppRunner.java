/*
 * Treats the start property as a script of steps run against one current activity. A link or main
 * replaces that activity, while the other words act on it. After each step, the main looper is
 * advanced through six seconds of fake time with real sleeps in between. show then prints the
 * visible texts, slides, dialogs, latest toast and next started intent, and renders the screen,
 * with any showing dialog drawn over it, to a PNG.
 */
package com.allevel.tumbloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allevel.tumbloader.activities.DownloadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): runs the app as Android would, one step at a time, from the
 * system property start: a link is shared to the share screen; main starts the launcher activity;
 * tap and longpress press the share screen's download button; open and delete click the first row
 * of the main screen. After each step it lets the app work, prints what the screen shows and
 * writes a screenshot to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner extends AppHarness {

    private Activity activity;

    @Test
    public void run() throws Exception {
        int step = 0;
        // The default script, main, only opens the launcher screen. Splitting on runs of
        // whitespace after trim means extra spaces never make empty steps.
        for (String command : System.getProperty("start", "main").trim().split("\\s+")) {
            if (command.startsWith("http")) {
                activity = share(command);
            } else if (command.equals("main")) {
                // After an earlier step, main first takes the intent the current activity started,
                // if there is one, so it opens what the app itself launched; otherwise it builds
                // the package's launch intent.
                Intent launch = activity == null ? null : shadowOf(activity).getNextStartedActivity();
                if (launch == null) {
                    launch = Application.getContext().getPackageManager().getLaunchIntentForPackage(Application.getContext().getPackageName());
                }
                // The activity class named in the intent is built with that same intent, so it
                // sees the same extras it would on a device.
                activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            } else if (command.equals("tap")) {
                ((DownloadActivity) activity).getViewBinding().btDownload.performClick();
            } else if (command.equals("longpress")) {
                ((DownloadActivity) activity).getViewBinding().btDownload.performLongClick();
            } else {
                // Both open and delete act on the first child of rvDownloads, so the current
                // activity must be MainActivity with at least one row. delete clicks that row's
                // ivMore; any other word clicks the row itself.
                View row = ((RecyclerView) activity.findViewById(R.id.rvDownloads)).getChildAt(0);
                (command.equals("delete") ? row.findViewById(R.id.ivMore) : row).performClick();
            }
            // Sixty rounds of 100 ms fake time, each with a 25 ms real sleep, let fetches,
            // downloads and dialogs settle. Unlike waitFor, there is no condition that stops
            // early.
            for (int i = 0; i < 60; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(25);
            }
            show(++step, command);
        }
    }

    private void show(int step, String command) throws Exception {
        System.out.println("== step " + step + ": " + command + " -> " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Slides are read only once the post has been fetched. Because slides moves the slider,
        // the screenshot then shows the last slide.
        if (activity instanceof DownloadActivity && ((DownloadActivity) activity).getTumblrList() != null) {
            System.out.println("slides: " + slides((DownloadActivity) activity));
        }
        System.out.println("dialogs: " + dialogs());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // peek leaves the intent queued, so a following main step can still take it with
        // getNextStartedActivity.
        Intent started = shadowOf(activity).peekNextStartedActivity();
        if (started != null) System.out.println("started: " + started);

        // The bitmap matches the decor view's laid-out size; NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // A dialog has its own window, so it is drawn on top, centred: a 400-pixel-wide dialog
            // on a 480-pixel-wide screen starts at x 40.
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        File file = new File("target/screens/step-" + step + ".png");
        // mkdirs creates target/screens on the first run; a later run overwrites the files with
        // the same step number.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped together with all their children, so only text a
        // user could see is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
