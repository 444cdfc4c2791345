/*
 * Lists songs with a checkbox each so several can be picked at once. selectedSongs is the lasting
 * record of the choice, and every bind restores the checkbox from it, so choices survive view
 * recycling. The checkbox listener keeps each song's selected flag and the selectedSongs list in
 * step with the box. A row tap toggles the box and then posts the number of selected songs on the
 * bus as an IdHolder.
 */
package com.elmeno.app.musicplayergo.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.events.IdHolder;
import com.elmeno.app.musicplayergo.utils.ui.GMTextView;

import java.util.ArrayList;
import java.util.List;

public class SongChooserAdapter extends RecyclerView.Adapter<SongChooserAdapter.ViewHolder> {

    private List<Song> songs;
    private List<Song> selectedSongs = new ArrayList<>();
    private RxBus eventBus;

    public SongChooserAdapter(List<Song> songs, RxBus eventBus) {
        this.songs = songs;
        this.eventBus = eventBus;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller reach the adapter.
     */
    public List<Song> getSelectedSongs() {
        return selectedSongs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_songlist, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Song song = songs.get(position);
        // Detach the old listener so resetting the recycled checkbox has no side effects
        holder.songlistDialogCheckbox.setOnCheckedChangeListener(null);
        // The reset happens while no listener is attached, so the previously bound song is left
        // untouched.
        holder.songlistDialogCheckbox.setChecked(false);
        // Adding only when absent and removing only when present keeps selectedSongs free of
        // duplicates, however often the box is toggled.
        holder.songlistDialogCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                song.setSelected(isChecked);
                if (isChecked && !selectedSongs.contains(song)) {
                    selectedSongs.add(song);
                } else if (!isChecked && selectedSongs.contains(song)) {
                    selectedSongs.remove(song);

                }
            }
        });
        holder.musicText.setText(song.getArtist());
        // Restoring a checked state fires the new listener, which sets the song's selected flag to
        // true; the song is already in the list, so it is not added again.
        if (selectedSongs.contains(song)) {
            holder.songlistDialogCheckbox.setChecked(true);
        } else {
            holder.songlistDialogCheckbox.setChecked(false);
        }
        holder.playlistDialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setChecked runs the listener first, so selectedSongs already holds the new
                // choice, boxes ticked directly included.
                holder.songlistDialogCheckbox.setChecked(!holder.songlistDialogCheckbox.isChecked());
                eventBus.post(new IdHolder(selectedSongs.size()));
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return songs == null ? 0 : songs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.musicText)
        GMTextView musicText;
        @BindView(R.id.songlistDialogCheckbox)
        CheckBox songlistDialogCheckbox;
        @BindView(R.id.playlistDialogLayout)
        RelativeLayout playlistDialogLayout;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }

}
