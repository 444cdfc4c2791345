/*
 * Menu entry enabled only for song rows. execute posts a QueryHolder typed R.string.share carrying
 * the kept Song, and the owner's handler switches on that type.
 */
package com.elmeno.app.musicplayergo.core.actions;

import android.os.Parcelable;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.core.MenuAction;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.RxBus;

/**
 * Shares a song's file with another app.
 */
public class ShareAction extends MenuAction {

    public ShareAction(RxBus eventBus) {
        super(eventBus);
    }

    @Override
    protected boolean appliesTo(Parcelable item) {
        // Any other row item disables the entry.
        return item instanceof Song;
    }

    @Override
    public int getTitle() {
        return R.string.share;
    }

    @Override
    public int getIcon() {
        return android.R.drawable.ic_menu_share;
    }
}
