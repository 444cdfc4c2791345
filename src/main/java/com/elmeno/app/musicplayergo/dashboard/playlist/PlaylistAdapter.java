/*
 * Shows Playlist entries as rows in a RecyclerView and posts row taps as events on a shared RxBus.
 * onCreateViewHolder inflates one layout for every row. onBindViewHolder fills the name, the track
 * count in parentheses and a default cover, then wires the click listeners. Several row views are
 * optional, so the bind step checks them for null and picks whichever play control exists. The
 * list is fixed at construction, so showing a new list takes a new adapter.
 */
package com.elmeno.app.musicplayergo.dashboard.playlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.events.ArtworkHolder;
import com.elmeno.app.musicplayergo.utils.events.QueryHolder;
import com.elmeno.app.musicplayergo.utils.events.ViewGroupInfo;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;
import com.elmeno.app.musicplayergo.utils.ui.GMTextView;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Playlist> items;
    private RxBus clickHandler;

    public PlaylistAdapter(Context context, List<Playlist> items, RxBus clickHandler) {
        this.items = items;
        this.clickHandler = clickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist_linear, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Playlist playlist = items.get(position);
        String playlistName = playlist.getName();
        int count = playlist.getCount();
        // Example: a count of 3 gives " (3)", shown in musicArtistText.
        String playlistString = " (" + count + ")";

        // Guards the cast; the holders made by onCreateViewHolder always pass.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).musicText.setText(playlistName);
            ((ViewHolder) holder).musicItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap posts the playlist with the cover view, which is null when the
                    // layout has no musicImage.
                    clickHandler.post(new ArtworkHolder(playlist, ((ViewHolder) holder).musicImage));
                }
            });

            // A zero count leaves the text as inflated.
            if (count != 0) {
                ((ViewHolder) holder).musicArtistText.setText(playlistString);
            }
            // musicProperties is optional; without it the row has no properties action.
            if (((ViewHolder) holder).musicProperties != null) {
                ((ViewHolder) holder).musicProperties.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickHandler.post(new ViewGroupInfo(playlist, v));
                    }
                });
            }
            // Either control posts the same play_playlist QueryHolder; playlistPlayButton is used
            // when the layout has both.
            if (((ViewHolder) holder).playlistPlayButton != null) {
                ((ViewHolder) holder).playlistPlayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickHandler.post(new QueryHolder(R.string.play_playlist, playlist));
                    }
                });
            } else {
                ((ViewHolder) holder).playAllImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickHandler.post(new QueryHolder(R.string.play_playlist, playlist));
                    }
                });
            }
            // Every row gets the same placeholder cover when the image view exists.
            if (((ViewHolder) holder).musicImage != null) {
                ((ViewHolder) holder).musicImage.setImageResource(R.drawable.no_cover_playlist);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the
        // position it was built for.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.musicImage)
        GMImageView musicImage;
        @BindView(R.id.musicText)
        GMTextView musicText;
        @BindView(R.id.musicItem)
        RelativeLayout musicItem;
        @BindView(R.id.playlistPlayButton)
        GMImageView playlistPlayButton;
        @BindView(R.id.playAllImage)
        GMImageView playAllImage;
        @BindView(R.id.musicProperties)
        GMImageView musicProperties;
        @BindView(R.id.musicArtistText)
        GMTextView musicArtistText;


        public ViewHolder(View itemview) {
            super(itemview);
            // Fills the annotated fields from itemview through PlaylistAdapterUnbinder's lookups.
            ButterKnife.bind(this, itemview);
        }

    }
}
