/*
 * Menu entry for playlist and folder rows. Its title id depends on the kept item and doubles as
 * the QueryHolder type that execute posts.
 */
package com.elmeno.app.musicplayergo.core.actions;

import android.os.Parcelable;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.core.MenuAction;
import com.elmeno.app.musicplayergo.model.Album;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.utils.RxBus;

/**
 * Plays a playlist or a folder shuffled, in place of the queue.
 */
public class ShuffleAction extends MenuAction {

    public ShuffleAction(RxBus eventBus) {
        super(eventBus);
    }

    @Override
    protected boolean appliesTo(Parcelable item) {
        return item instanceof Playlist || item instanceof Album;
    }

    @Override
    public int getTitle() {
        // An Album selects shuffle_folder. Every other item, null included, selects
        // shuffle_playlist. Folder and playlist shuffles therefore reach the handler under
        // different types.
        return item instanceof Album ? R.string.shuffle_folder : R.string.shuffle_playlist;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_shuffle;
    }
}
