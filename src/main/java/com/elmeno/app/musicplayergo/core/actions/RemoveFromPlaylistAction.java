package com.elmeno.app.musicplayergo.core.actions;

import android.os.Parcelable;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.core.MenuAction;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.events.ActiveHolder;
import com.elmeno.app.musicplayergo.utils.events.Marker;

/**
 * Removes a song from the playlist that the list screen shows. That screen posts an ActiveHolder
 * with the playlist's local flag when it opens a playlist and a Marker when it closes; only a
 * media store playlist (local false) has members to remove, the app's smart playlists have none.
 */
public class RemoveFromPlaylistAction extends MenuAction {

    private boolean inPlaylist;

    public RemoveFromPlaylistAction(RxBus eventBus) {
        super(eventBus);
    }

    @Override
    protected void onEvent(Object event) {
        if (event instanceof ActiveHolder) {
            inPlaylist = !((ActiveHolder) event).isActive();
        } else if (event instanceof Marker) {
            inPlaylist = false;
        }
        super.onEvent(event);
    }

    @Override
    protected boolean appliesTo(Parcelable item) {
        return item instanceof Song && inPlaylist;
    }

    @Override
    public int getTitle() {
        return R.string.remove_from_playlist;
    }

    @Override
    public int getIcon() {
        return android.R.drawable.ic_menu_close_clear_cancel;
    }
}
