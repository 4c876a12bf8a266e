/*
 * Binds a list of Tumblr items to RecyclerView rows that show the title, the local path and a
 * thumbnail chosen by media type. Clicks on a row or on ivMore go to two separate listeners. Each
 * holder receives both listeners when it is created, so they must be set before the first rows are
 * built. updateData and deleteItem change the shared list and notify the RecyclerView. When the
 * host is MainActivity, they also call its updateUI so the screen reflects the new count.
 */
package com.allevel.tumbloader.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.allevel.tumbloader.R;
import com.allevel.tumbloader.activities.MainActivity;
import com.allevel.tumbloader.custom.OnChildViewClickListener;
import com.allevel.tumbloader.custom.OnItemClickListener;
import com.allevel.tumbloader.models.Tumblr;

import java.io.File;
import java.util.List;

public class TumblrAdapter extends RecyclerView.Adapter<TumblrAdapter.TumblrViewHolder> {

    /**
     * The list reference is kept as passed, so the caller and this adapter share the same list
     * object.
     */
    private List<Tumblr> itemList;
    private Activity activity;

    /**
     * Both listeners are copied into each holder in onCreateViewHolder; changing them later only
     * affects holders created afterwards.
     */
    private OnChildViewClickListener onChildViewClickListener;
    private OnItemClickListener onItemClickListener;

    public void setOnChildViewClickListener(OnChildViewClickListener onChildViewClickListener) {
        this.onChildViewClickListener = onChildViewClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TumblrAdapter(Activity context, List<Tumblr> itemList) {
        activity = context;
        this.itemList = itemList;
    }

    @Override
    public TumblrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tumblr_item, null);
        return new TumblrViewHolder(layoutView, onItemClickListener, onChildViewClickListener);
    }

    @Override
    public void onBindViewHolder(TumblrViewHolder holder, int position) {

        Tumblr item = itemList.get(position);
        // A null entry is skipped, so a recycled holder keeps whatever it showed for its previous
        // position.
        if (item != null) {
            try {
                holder.title.setText(item.getTitle());
                holder.path.setText(item.getLocalURL());

                // rlPlay is set in every branch because holders are reused, so a row left visible
                // by a video bind is hidden again for photo or audio.
                switch (item.getType()) {
                    case photo:
                        holder.rlPlay.setVisibility(View.GONE);
                        // Photos are loaded from the local path string, with the loading
                        // placeholder shown until decoding finishes.
                        Glide.with(activity)
                                .load(item.getLocalURL())
                                .centerCrop()
                                .crossFade()
                                .placeholder(R.drawable.ic_loading)
                                .into(holder.thumbnail);
                        break;
                    case audio:
                        holder.thumbnail.setImageResource(R.mipmap.ic_music);
                        holder.rlPlay.setVisibility(View.GONE);
                        break;
                    case video:
                        holder.rlPlay.setVisibility(View.VISIBLE);
                        Glide.with(activity)
                                .load(Uri.fromFile(new File(item.getLocalURL())))
                                .into(holder.thumbnail);
                        break;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void updateData(List<Tumblr> viewModels) {
        itemList = viewModels;
        notifyDataSetChanged();
        if (activity instanceof MainActivity) ((MainActivity) activity).updateUI();
    }

    public void deleteItem(int pos) {

        // NO_POSITION is what getAdapterPosition returns while a layout is pending. That value,
        // and any index past the end, is ignored.
        if (pos != RecyclerView.NO_POSITION && pos < itemList.size()) {
            itemList.remove(pos);
            notifyItemRemoved(pos);
            // Removal shifts later items down by one, so rows from pos onward are rebound to
            // refresh their contents and the positions their holders report.
            notifyItemRangeChanged(pos, getItemCount());
            if (activity instanceof MainActivity) ((MainActivity) activity).updateUI();
        }
    }

    /**
     * There is no bounds check: an out-of-range pos, including NO_POSITION (-1), throws
     * IndexOutOfBoundsException.
     */
    public Tumblr getItem(int pos) {
        return itemList.get(pos);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return (null != itemList ? itemList.size() : 0);
    }


    static class TumblrViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView title, path;
        protected ImageView delete, thumbnail;
        protected RelativeLayout rlPlay;
        private final OnItemClickListener onItemClickListener;
        private final OnChildViewClickListener onChildViewClickListener;

        public TumblrViewHolder(View v, OnItemClickListener onItemClickListener, OnChildViewClickListener onChildViewClickListener) {
            super(v);
            this.onItemClickListener = onItemClickListener;
            this.onChildViewClickListener = onChildViewClickListener;
            title = v.findViewById(R.id.tvName);
            path = v.findViewById(R.id.tvPath);
            delete = v.findViewById(R.id.ivMore);
            thumbnail = v.findViewById(R.id.ivAvatar);
            rlPlay = v.findViewById(R.id.rlPlay);

            // The row root and ivMore share this handler; onClick tells them apart by view id.
            v.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both branches pass getAdapterPosition, which may be NO_POSITION while a layout is
            // pending. A listener that was never set makes the click throw NullPointerException.
            if (v.getId() != R.id.ivMore) {
                onItemClickListener.onClick(v, getAdapterPosition());
            } else {
                onChildViewClickListener.onClick(v, getAdapterPosition());
            }
        }
    }

}
