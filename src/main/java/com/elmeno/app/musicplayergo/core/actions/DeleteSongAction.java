/*
 * Menu entry enabled only for song rows. When chosen, execute posts a QueryHolder typed
 * R.string.delete_song carrying the kept Song for the owner's handler.
 */
package com.elmeno.app.musicplayergo.core.actions;

import android.os.Parcelable;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.core.MenuAction;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.RxBus;

/**
 * Deletes a song's file, after the user confirms.
 */
public class DeleteSongAction extends MenuAction {

    public DeleteSongAction(RxBus eventBus) {
        super(eventBus);
    }

    @Override
    protected boolean appliesTo(Parcelable item) {
        // Playlist, folder and other rows leave it disabled and keep it out of the menu.
        return item instanceof Song;
    }

    @Override
    public int getTitle() {
        return R.string.delete_song;
    }

    @Override
    public int getIcon() {
        return android.R.drawable.ic_menu_delete;
    }
}
