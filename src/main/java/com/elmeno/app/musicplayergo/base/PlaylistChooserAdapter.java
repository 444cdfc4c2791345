/*
 * Lists playlists in a dialog, each row showing a name, a song count and a checkbox that writes
 * straight into that playlist's hidden flag. Tapping anywhere on the row toggles the checkbox,
 * which goes through the same listener. Because the flags are changed on the Playlist objects
 * themselves, getPlaylists hands back the same list with the choices already applied.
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
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.utils.ui.GMTextView;

import java.util.List;

public class PlaylistChooserAdapter extends RecyclerView.Adapter<PlaylistChooserAdapter.ViewHolder> {

    private List<Playlist> playlists;

    public PlaylistChooserAdapter(List<Playlist> playlists) {
        this.playlists = playlists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_playlists, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Playlist playlist = playlists.get(position);
        // The listener is replaced before setChecked below so that a recycled row's old listener
        // cannot write into the playlist it was bound to before. setChecked(playlist.isHidden())
        // then leaves the flag as it is: if it fires the listener at all, it writes back the value
        // it just read.
        holder.playlistDialogCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                playlist.setHidden(isChecked);
            }
        });
        holder.playlistDialogName.setText(playlist.getName());
        holder.playlistDialogCheckbox.setChecked(playlist.isHidden());
        // The count is followed by a fixed " Song" suffix, so 3 shows as "3 Song".
        holder.playlistSongNumber.setText(playlist.getCount() + " Song");
        holder.playlistDialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row click only flips the checkbox; the checked-change listener is what
                // updates the playlist.
                if (!holder.playlistDialogCheckbox.isChecked()) {
                    holder.playlistDialogCheckbox.setChecked(true);
                } else {
                    holder.playlistDialogCheckbox.setChecked(false);
                }
            }
        });

    }

    /**
     * Returns the live list, whose hidden flags follow the checkboxes.
     */
    public List<Playlist> getPlaylists() {
        return playlists;
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.playlistDialogName)
        GMTextView playlistDialogName;
        @BindView(R.id.playlistDialogCheckbox)
        CheckBox playlistDialogCheckbox;
        @BindView(R.id.playlistDialogLayout)
        RelativeLayout playlistDialogLayout;
        @BindView(R.id.playlistSongNumber)
        GMTextView playlistSongNumber;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }

}
