/*
 * Deletes a Tumblr item's local file off the main thread. Then, on the main thread, it removes the
 * item's Realm record and its row from MainActivity's adapter. A blocking progress dialog and a
 * success toast appear only when showToast is true.
 */
package com.allevel.tumbloader.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.allevel.tumbloader.Application;
import com.allevel.tumbloader.R;
import com.allevel.tumbloader.activities.BaseActivity;
import com.allevel.tumbloader.activities.MainActivity;
import com.allevel.tumbloader.models.Tumblr;
import com.allevel.tumbloader.utils.FileTools;
import com.allevel.tumbloader.utils.UITools;

import io.realm.Realm;

import java.io.File;

public class DeleteTask extends AsyncTask<File, Void, Integer> {

    private ProgressDialog progressDialog;

    private int positionDelete;
    private Activity activity;
    private File targetFile;
    private Tumblr curObj;
    private boolean showToast;

    public DeleteTask(Activity activity, Tumblr curObj, int positionDelete, boolean showToast) {
        this.activity = activity;
        this.curObj = curObj;
        // The file is resolved here in the constructor; the arguments passed to execute are
        // ignored.
        this.targetFile = new File(curObj.getLocalURL());
        this.positionDelete = positionDelete;
        this.showToast = showToast;
    }

    @Override
    protected Integer doInBackground(File... params) {
        // A true result from FileTools.deleteFile maps to 1 and false to 0. onPostExecute does not
        // branch on it, so the record and row are removed either way.
        return FileTools.deleteFile(targetFile) ? 1 : 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

        //delete on db
        Realm realm = ((BaseActivity)activity).getRealm();
        realm.beginTransaction();
        curObj.deleteFromRealm();
        realm.commitTransaction();
        if (showToast)
            UITools.showSuccessToast(Application.getContext().getString(R.string.delete_file_success));

        // The row is removed by the position stored at construction; deleteItem ignores a position
        // that is out of range by now.
        if (activity instanceof MainActivity)((MainActivity) activity).getmAdapter().deleteItem(positionDelete);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showToast) {
            progressDialog = new ProgressDialog(this.activity);
            progressDialog.setMessage("Deleting...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }
    }

}
