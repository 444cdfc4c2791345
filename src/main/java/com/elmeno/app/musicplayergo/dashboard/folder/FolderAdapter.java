/*
 * Shows a list of Album entries as folder rows in a RecyclerView and turns taps on each row into
 * events posted on a shared RxBus. The framework calls onCreateViewHolder and onBindViewHolder,
 * which hand off to inflateViewHolder and bindItem. setItems swaps the backing list and redraws
 * every row. Each row shows the album title, and under it the track count followed by a label read
 * once from resources in the constructor.
 */
package com.elmeno.app.musicplayergo.dashboard.folder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.model.Album;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.events.ArtworkTarget;
import com.elmeno.app.musicplayergo.utils.events.ItemView;
import com.elmeno.app.musicplayergo.utils.events.QueryHolder;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;
import com.elmeno.app.musicplayergo.utils.ui.GMTextView;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter {
    /**
     * Backing list read by position in bindItem and getItemCount; the reference is stored as
     * given.
     */
    private List<Album> items;
    private RxBus clickHandler;
    private String titleText;


    public FolderAdapter(List<Album> items, Context context, RxBus clickHandler) {
        this.items = items;
        this.clickHandler = clickHandler;
        // Resolved once here so bindItem does not look the string up for every row.
        this.titleText = context.getString(R.string.title);
    }

    public void setItems(List<Album> items) {
        this.items = items;
        // Full refresh: every visible row is rebound against the new list.
        this.notifyDataSetChanged();
    }

    public FolderAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_linear, parent, false);
        return new FolderAdapter.ViewHolder(itemView);
    }

    /**
     * Example: an album titled "Rock" with 12 tracks shows "Rock" and then "12 " followed by the
     * title label. Listeners are set again on each bind, so they capture this position's album and
     * holder.
     */
    public void bindItem(final FolderAdapter.ViewHolder holder, int position) {
        final Album album = this.items.get(position);
        String folderName = album.getTitle();
        int count = album.getTrackCount();
        holder.musicText.setText(folderName);
        holder.musicArtistText.setText(String.valueOf(count) + " " + titleText);
        holder.musicItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A row tap posts the album together with the play-all image view.
                FolderAdapter.this.clickHandler.post(new ArtworkTarget(album, holder.playAllImage));
            }
        });
        holder.musicProperties.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A properties tap posts an ItemView carrying the album and the tapped view.
                FolderAdapter.this.clickHandler.post(new ItemView(album, v));
            }
        });

        holder.playAllImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A play-all tap posts a QueryHolder tagged with the play_folder string resource
                // id and the album.
                FolderAdapter.this.clickHandler.post(new QueryHolder(R.string.play_folder, album));
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        this.bindItem((ViewHolder) viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so RecyclerView reuses a holder only for the
        // position it was built for.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout.
        return this.inflateViewHolder(parent, viewType);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.playAllImage)
        GMImageView playAllImage;
        @BindView(R.id.musicText)
        GMTextView musicText;
        @BindView(R.id.musicArtistText)
        GMTextView musicArtistText;
        @BindView(R.id.musicProperties)
        GMImageView musicProperties;
        @BindView(R.id.musicItem)
        RelativeLayout musicItem;

        ViewHolder(View itemview) {
            super(itemview);
            // Fills the annotated fields from itemview; a missing required id makes this throw.
            ButterKnife.bind(this, itemview);
        }
    }
}
