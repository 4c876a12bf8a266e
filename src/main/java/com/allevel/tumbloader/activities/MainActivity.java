/*
 * Shows the downloads that DownloadListener stored in Realm. The adapter is refilled from Realm on
 * every onResume, so items saved on the share screen appear when the user comes back. Row clicks
 * hand the adapter item to openFile. The ivMore click starts a DeleteTask with this activity, the
 * item and its position. updateUI and getmAdapter are public, so code outside the activity, such
 * as DeleteTask or the tests, can reach the list.
 */
package com.allevel.tumbloader.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allevel.tumbloader.R;
import com.allevel.tumbloader.adapter.TumblrAdapter;
import com.allevel.tumbloader.asynctask.DeleteTask;
import com.allevel.tumbloader.models.Tumblr;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Lists the downloaded items. A row click opens the file in a viewer, its ivMore deletes it.
 */
public class MainActivity extends BaseActivity {

    private TumblrAdapter mAdapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvEmpty = findViewById(R.id.tvEmpty);

        mAdapter = new TumblrAdapter(this, new ArrayList<>());
        // getItem is looked up at click time, so it follows rows removed since the listener was
        // set.
        mAdapter.setOnItemClickListener((view, position) -> openFile(mAdapter.getItem(position)));
        mAdapter.setOnChildViewClickListener((view, position) ->
                new DeleteTask(this, mAdapter.getItem(position), position, true).execute());

        RecyclerView recyclerView = findViewById(R.id.rvDownloads);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A plain copy, so that deleteItem can remove the row after DeleteTask removed the record.
        mAdapter.updateData(new ArrayList<>(getRealm().where(Tumblr.class).findAll()));
    }

    private void openFile(Tumblr item) {
        // localURL holds an absolute file path, as saveFile returned it, not a URL.
        File file = new File(item.getLocalURL());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type is guessed from the extension: tumblr_p1_1280.png gives image/png, and an
        // unknown extension gives a null type.
        intent.setDataAndType(Uri.fromFile(file), URLConnection.guessContentTypeFromName(file.getName()));
        startActivity(intent);
    }

    public void updateUI() {
        // Zero rows shows tvEmpty; one or more hides it entirely with GONE.
        tvEmpty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public TumblrAdapter getmAdapter() {
        return mAdapter;
    }
}
