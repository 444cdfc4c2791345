/*
 * Menu entry enabled for song rows. execute posts a QueryHolder typed R.string.play_song with the
 * kept Song for the owner's handler to play.
 */
package com.elmeno.app.musicplayergo.core.actions;

import android.os.Parcelable;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.core.MenuAction;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.RxBus;

/**
 * Plays a song.
 */
public class PlaySongAction extends MenuAction {

    public PlaySongAction(RxBus eventBus) {
        super(eventBus);
    }

    @Override
    protected boolean appliesTo(Parcelable item) {
        // Playlist and folder rows disable it; their playing goes through PlayNextAction.
        return item instanceof Song;
    }

    @Override
    public int getTitle() {
        return R.string.play_song;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_play_arrow_black_24dp;
    }
}
