/*
 * Checks saving and managing downloads end to end. A shared two-photo post is fetched from
 * TumblrStandIn, the download button is pressed, and the tests read back the toast, the Realm
 * records and the saved files. They then drive MainActivity's list to open and delete an item.
 * Every wait is on a visible effect, the fetched list or the first toast, rather than a fixed
 * delay.
 */
package com.allevel.tumbloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allevel.tumbloader.activities.DownloadActivity;
import com.allevel.tumbloader.activities.MainActivity;
import com.allevel.tumbloader.models.Tumblr;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class DownloadTest extends AppHarness {

    private static List<Tumblr> stored() {
        // Reads the default Realm, the same one the activities open, so it sees what
        // DownloadListener committed.
        return Realm.getDefaultInstance().where(Tumblr.class).findAll();
    }

    private static DownloadActivity sharePhotos() throws InterruptedException {
        DownloadActivity activity = share("https://demo.tumblr.com/post/100001/two-photos");
        // getTumblrList stays null until the post is fetched, so no button is pressed before the
        // slides exist.
        waitFor(() -> activity.getTumblrList() != null);
        return activity;
    }

    @Test
    public void tapSavesTheSlideInView() throws Exception {
        DownloadActivity activity = sharePhotos();
        // Moves to the second slide without animation, so a tap must save only that photo.
        activity.getViewBinding().slImage.setCurrentPosition(1, false);
        activity.getViewBinding().btDownload.performClick();
        // Both branches of DownloadListener end with a toast, so the first toast marks the end of
        // the download, whether it succeeded or failed.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(Application.getContext().getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().size());
        File file = new File(stored().get(0).getLocalURL());
        assertEquals("tumblr_p2_1280.png", file.getName());
        assertEquals(155, file.length());
    }

    @Test
    public void longPressSavesEveryItem() throws Exception {
        DownloadActivity activity = sharePhotos();
        // A long press saves the whole list, so both photos get a record pointing to an existing
        // file.
        activity.getViewBinding().btDownload.performLongClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(2, stored().size());
        for (Tumblr item : stored()) {
            assertTrue(new File(item.getLocalURL()).isFile());
        }
    }

    @Test
    public void failedDownloadShowsErrorAndStoresNothing() throws Exception {
        DownloadActivity activity = share("https://demo.tumblr.com/post/100010");
        waitFor(() -> activity.getTumblrList() != null);
        // The download fails for this post, and because items are stored only after every file is
        // saved, Realm must stay empty.
        activity.getViewBinding().btDownload.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(Application.getContext().getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());
    }

    /**
     * Downloads both photos, then starts the main screen as after a restart of the app, which
     * reads the stored items back from its files.
     */
    private static MainActivity mainScreenAfterDownloadAndRestart() throws Exception {
        sharePhotos().getViewBinding().btDownload.performLongClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // Realm.init runs again, as it would when a new process starts.
        Realm.init(Application.getContext());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.rvDownloads);
        // Without a layout pass the layout manager creates no rows. The list is therefore measured
        // unconstrained and laid out at 480 by 800 so that row() finds views.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return activity;
    }

    private static View row(MainActivity activity, int position) {
        // findViewByPosition returns null for a position with no laid-out row.
        return ((RecyclerView) activity.findViewById(R.id.rvDownloads)).getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void mainScreenListsTheDownloadsAfterARestart() throws Exception {
        MainActivity activity = mainScreenAfterDownloadAndRestart();
        // Two records give two rows and hide tvEmpty; the second row shows the second photo's
        // path, and its rlPlay is gone.
        assertEquals(2, activity.getmAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty).getVisibility());
        TextView path = row(activity, 1).findViewById(R.id.tvPath);
        assertTrue(path.getText().toString().endsWith("tumblr_p2_1280.png"));
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.rlPlay).getVisibility());
    }

    @Test
    public void rowClickOpensTheFileInAViewer() throws Exception {
        MainActivity activity = mainScreenAfterDownloadAndRestart();
        row(activity, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // image/png comes from guessing the MIME type from the first photo's .png name.
        assertEquals("image/png", intent.getType());
        assertTrue(intent.getData().getPath().endsWith("tumblr_p1_1280.png"));
    }

    @Test
    public void moreIconDeletesTheDownload() throws Exception {
        MainActivity activity = mainScreenAfterDownloadAndRestart();
        // The path is read before the click, because the delete removes that item from the
        // adapter.
        File file = new File(activity.getmAdapter().getItem(0).getLocalURL());
        row(activity, 0).findViewById(R.id.ivMore).performClick();
        // Waits until the adapter is down to one row. Only the clicked download's file and record
        // are gone, and the delete ends with the success toast.
        waitFor(() -> activity.getmAdapter().getItemCount() == 1);

        assertFalse(file.exists());
        assertEquals(1, stored().size());
        assertEquals(Application.getContext().getString(R.string.delete_file_success), ShadowToast.getTextOfLatestToast());
    }
}
