package com.elmeno.app.musicplayergo.core.actions;

import android.os.Parcelable;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.core.MenuAction;
import com.elmeno.app.musicplayergo.model.Album;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.RxBus;

/**
 * Adds a song, or the songs of a folder, to playlists picked in the playlist chooser.
 */
public class AddToPlaylistAction extends MenuAction {

    public AddToPlaylistAction(RxBus eventBus) {
        super(eventBus);
    }

    @Override
    protected boolean appliesTo(Parcelable item) {
        return item instanceof Song || item instanceof Album;
    }

    @Override
    public int getTitle() {
        return R.string.add_to_playlist;
    }

    @Override
    public int getIcon() {
        return R.drawable.nav_playlist;
    }
}
