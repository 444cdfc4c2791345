/*
 * Turns a Library of search results into one RecyclerView list with a song section and a playlist
 * section, each opened by a header row. getItemViewType maps a position to one of four view types
 * using the two counts taken in the constructor. onCreateViewHolder then inflates a header or row
 * layout for that type, and onBindViewHolder fills it and attaches click listeners. Each user
 * action is reported by posting an event object on the shared RxBus, not handled inside the
 * adapter.
 */
package com.elmeno.app.musicplayergo.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.model.Library;
import com.elmeno.app.musicplayergo.utils.IconResolver;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.events.OffsetHolder;
import com.elmeno.app.musicplayergo.utils.events.ParcelableState;
import com.elmeno.app.musicplayergo.utils.events.QueryHolder;
import com.elmeno.app.musicplayergo.utils.events.SongViewState;
import com.elmeno.app.musicplayergo.utils.events.ViewGroupInfo;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Library searchResults;
    /**
     * Both counts are read once in the constructor; getItemViewType, getItemCount and the playlist
     * index offset all depend on them, so they reflect the list sizes at construction time.
     */
    private int songCount = 0;
    private int playlistCount = 0;
    private RxBus eventBus;


    public SearchAdapter(Library searchResults, RxBus eventBus) {
        this.searchResults = searchResults;
        this.eventBus = eventBus;
        songCount = searchResults.getSongs().size();
        playlistCount = searchResults.getPlaylists().size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item;
        RecyclerView.ViewHolder vh = null;

        // Types 0 and 2 share the header layout and types 1 and 3 share the row layout; any other
        // type, such as -1, leaves vh null.
        switch (viewType) {
            case 0:
                item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_searched_header, parent, false);
                // Raises the header above its siblings in the parent's drawing order.
                item.bringToFront();
                vh = new ViewHolderHeader(item);
                break;
            case 1:
                item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_searched_song, parent, false);
                vh = new ViewHolder(item);
                break;
            case 2:
                item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_searched_header, parent, false);
                item.bringToFront();
                vh = new ViewHolderHeader(item);
                break;
            case 3:
                item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_searched_song, parent, false);
                vh = new ViewHolder(item);
                break;
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with songCount 3 and playlistCount 2: position 0 is the song header (0),
        // positions 1 and 2 are song rows (1), position 3 is the playlist header (2) and position
        // 4 is a playlist row (3). The list has songCount + playlistCount positions, so the -1
        // branch is not reached for in-range positions.
        if (position == 0)
            return 0;
        else if (position < songCount)
            return 1;
        else if (position == songCount)
            return 2;
        else if (position < songCount + playlistCount)
            return 3;
        else
            return -1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // getItemViewType() is the view type recorded for the holder, so the branch matches what
        // onCreateViewHolder built.
        switch (holder.getItemViewType()) {
            case 0:
                ((ViewHolderHeader) holder).layoutHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The header only posts a section offset; the song header sends 0 and the
                        // playlist header sends 1.
                        eventBus.post(new OffsetHolder(0));

                    }
                });

                // The test is strictly greater than one, so with exactly one song the header shows
                // the not-found text.
                if (songCount > 1)
                    ((ViewHolderHeader) holder).searchedHeader.setText(R.string.song);
                else
                    ((ViewHolderHeader) holder).searchedHeader.setText(R.string.songs_not_found);

                ((ViewHolderHeader) holder).headerIcon.setImageResource(IconResolver.getIcon(1));
                break;
            case 1:
                ((ViewHolder) holder).searchedSongName.setText(searchResults.getSongs().get(position).getArtist());
                ((ViewHolder) holder).searchedSongArtist.setText(searchResults.getSongs().get(position).getAlbum());
                break;
            case 2:
                ((ViewHolderHeader) holder).layoutHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        eventBus.post(new OffsetHolder(1));

                    }
                });

                if (playlistCount > 1)
                    ((ViewHolderHeader) holder).searchedHeader.setText(R.string.playlist);
                else
                    ((ViewHolderHeader) holder).searchedHeader.setText(R.string.playlist_not);

                ((ViewHolderHeader) holder).headerIcon.setImageResource(IconResolver.getIcon(2));
                break;
            case 3:

                ((ViewHolder) holder).searchedSongName.setText(searchResults.getPlaylists().get(position - songCount).getName());
                break;
        }

        // Song and playlist rows share the ViewHolder class, so the listeners below check the view
        // type again on each click; they use the position captured at this bind.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).searchPropertiesImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overflow icon posts a SongViewState with the song, the clicked view and
                    // true for a song row, or a ViewGroupInfo with the playlist and the view for a
                    // playlist row.
                    if (holder.getItemViewType() == 1)
                        eventBus.post(new SongViewState(searchResults.getSongs().get(position), v, true));
                    else if (holder.getItemViewType() == 3)
                        eventBus.post(new ViewGroupInfo(searchResults.getPlaylists().get(position - songCount), v));

                }
            });

            ((ViewHolder) holder).searchedSongLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap posts a play request built from the song for a song row, or a
                    // ParcelableState holding the playlist and 1 for a playlist row.
                    if (holder.getItemViewType() == 1)
                        eventBus.post(new QueryHolder(R.string.play_searched_song, searchResults.getSongs().get(position)).setEnabled(true));
                    else if (holder.getItemViewType() == 3)
                        eventBus.post(new ParcelableState(searchResults.getPlaylists().get(position - songCount), 1));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The header rows take no extra positions; they sit in slots counted by songCount and
        // playlistCount.
        return songCount + playlistCount;
    }

    /**
     * Row holder for both songs and playlists; ButterKnife binds its views from the row layout
     * ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.searchedSongName)
        TextView searchedSongName;
        @BindView(R.id.searchedSongArtist)
        TextView searchedSongArtist;
        @BindView(R.id.musicProperties)
        ImageView searchPropertiesImg;
        @BindView(R.id.searchedSongLayout)
        LinearLayout searchedSongLayout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Header holder for both sections; onBindViewHolder gives headerIcon icon 1 for songs and icon
     * 2 for playlists.
     */
    public class ViewHolderHeader extends RecyclerView.ViewHolder {

        @BindView(R.id.searched_header)
        TextView searchedHeader;
        @BindView(R.id.layoutHeader)
        RelativeLayout layoutHeader;
        @BindView(R.id.headerIcon)
        GMImageView headerIcon;

        public ViewHolderHeader(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
