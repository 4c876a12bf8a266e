/*
 * Handles the share screen's download actions. onDownloadClicked picks the item of the current
 * slide and onDownloadAllClicked takes the whole list; both go through one download path. That
 * path fetches every file on an io thread into the public Downloads folder, and only afterwards
 * copies the items, each now carrying its saved path, into the activity's Realm on the main
 * thread.
 */
package com.allevel.tumbloader.activities;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.allevel.tumbloader.R;
import com.allevel.tumbloader.models.Tumblr;
import com.allevel.tumbloader.utils.UITools;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Saves the shown post's files in the device's Downloads folder and stores their items, with
 * localURL set, in Realm.
 */
public class DownloadListener {

    private final DownloadActivity activity;

    public DownloadListener(DownloadActivity activity) {
        this.activity = activity;
    }

    /**
     * Downloads the item of the slide in view.
     */
    public void onDownloadClicked() {
        // The slider position indexes getTumblrList directly, so slide i must show item i of that
        // list.
        int position = activity.getViewBinding().slImage.getCurrentPosition();
        download(Collections.singletonList(activity.getTumblrList().get(position)));
    }

    public void onDownloadAllClicked() {
        download(activity.getTumblrList());
    }

    /**
     * Saves the files on the io scheduler. Only when every file was saved are the items stored,
     * on the main thread; any failure shows the error toast instead.
     */
    @SuppressLint("CheckResult")
    private void download(List<Tumblr> items) {
        // If any file fails, the callable ends there. Files saved earlier stay on disk and their
        // items keep localURL, but no item reaches Realm.
        Observable.fromCallable(() -> {
            for (Tumblr item : items) {
                item.setLocalURL(saveFile(item.getDownloadURL()));
            }
            return items;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saved -> {
                    // Realm instances are bound to the thread that opened them, which is why
                    // storing waits for observeOn(mainThread) and uses the activity's own
                    // instance.
                    Realm realm = activity.getRealm();
                    realm.beginTransaction();
                    for (Tumblr item : saved) {
                        // copyToRealm stores a managed copy; the items in the list stay unmanaged
                        // objects.
                        realm.copyToRealm(item);
                    }
                    realm.commitTransaction();
                    UITools.showSuccessToast(activity.getString(R.string.download_success));
                }, throwable -> UITools.showErrorToast(activity.getString(R.string.download_failed)));
    }

    private static String saveFile(String downloadURL) throws IOException {
        URL url = new URL(downloadURL);
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Only the last segment of the URL path names the file, so a path ending in
        // tumblr_p2_1280.png is saved as Downloads/tumblr_p2_1280.png. An existing file with that
        // name is overwritten.
        File file = new File(folder, FilenameUtils.getName(url.getPath()));
        FileUtils.copyURLToFile(url, file);
        // The absolute path becomes the item's localURL, which MainActivity later turns back into
        // a File to open.
        return file.getAbsolutePath();
    }
}
