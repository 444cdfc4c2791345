/*
 * Menu entry enabled for song and playlist rows. When chosen, execute posts a QueryHolder typed
 * R.string.add_to_queue with the kept row item, and the owner's handler switches on that type.
 */
package com.elmeno.app.musicplayergo.core.actions;

import android.os.Parcelable;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.core.MenuAction;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.RxBus;

/**
 * Adds a song or a playlist to the end of the play queue.
 */
public class AddToQueueAction extends MenuAction {

    public AddToQueueAction(RxBus eventBus) {
        super(eventBus);
    }

    @Override
    protected boolean appliesTo(Parcelable item) {
        // Folder (Album) rows leave the entry disabled, so this type is never posted with an
        // Album.
        return item instanceof Song || item instanceof Playlist;
    }

    @Override
    public int getTitle() {
        return R.string.add_to_queue;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_queue_music_black_24dp;
    }
}
