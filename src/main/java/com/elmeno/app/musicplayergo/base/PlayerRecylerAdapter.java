/*
 * Feeds a RecyclerView one carousel row per song, each holding a GMImageView. The adapter keeps
 * the caller's song list by reference, so clearSongs empties that same list before redrawing.
 * onCreateViewHolder inflates item_song_carousel and passes imageWidth to each ViewHolder. The
 * ViewHolder binds the image through ButterKnife and, when the width is positive, makes the image
 * a square of that size.
 */
package com.elmeno.app.musicplayergo.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;

import java.util.List;

public class PlayerRecylerAdapter extends RecyclerView.Adapter<PlayerRecylerAdapter.ViewHolder> {

    private int imageWidth;
    private List<Song> songs;
    private SharedPreferences preferences;
    private String songLabel;

    /**
     * The list is stored as given and not copied. imageWidth reaches every ViewHolder, and zero or
     * less keeps the size the layout sets.
     */
    public PlayerRecylerAdapter(Context context, List<Song> songs, int imageWidth) {
        this.songs = songs;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        songLabel = context.getString(R.string.song);
        this.imageWidth = imageWidth;
    }

    /**
     * A null list is skipped here, but the rows are redrawn either way.
     */
    public void clearSongs() {
        if (songs != null) {
            songs.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because the RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_carousel, parent, false);
        return new PlayerRecylerAdapter.ViewHolder(itemView, imageWidth);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Song song = songs.get(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.musicImage)
        GMImageView musicImage;

        public ViewHolder(View v, int imageWidth) {
            super(v);
            ButterKnife.bind(this, v);
            // Square image of the given width when one is set
            if (imageWidth > 0) {
                musicImage.getLayoutParams().width = imageWidth;
                musicImage.getLayoutParams().height = imageWidth;
                // Editing the layout params alone does not remeasure the view, so requestLayout
                // applies the new size; for example, 300 gives a 300 by 300 image.
                musicImage.requestLayout();
            }
        }
    }
}
