/*
 * Menu entry enabled only for song rows. Its title id R.string.make_next is also the QueryHolder
 * type that execute posts with the kept Song.
 */
package com.elmeno.app.musicplayergo.core.actions;

import android.os.Parcelable;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.core.MenuAction;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.RxBus;

/**
 * Queues a song to play after the current one.
 */
public class MakeNextAction extends MenuAction {

    public MakeNextAction(RxBus eventBus) {
        super(eventBus);
    }

    @Override
    protected boolean appliesTo(Parcelable item) {
        // Any other row item, or none, leaves the entry disabled.
        return item instanceof Song;
    }

    @Override
    public int getTitle() {
        return R.string.make_next;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_fast_forward_black_24dp;
    }
}
