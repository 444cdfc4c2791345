package com.elmeno.app.musicplayergo.core.actions;

import android.content.Context;
import android.os.Parcelable;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.core.MenuAction;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.utils.RxBus;

/**
 * Deletes a media store playlist. The app's own smart playlists (local ones) have nothing to
 * delete, so they are not offered it. The context is taken for the caller's form; the action
 * needs none.
 */
public class DeletePlaylistAction extends MenuAction {

    public DeletePlaylistAction(RxBus eventBus, Context context) {
        super(eventBus);
    }

    @Override
    protected boolean appliesTo(Parcelable item) {
        return item instanceof Playlist && !((Playlist) item).isLocal();
    }

    @Override
    public int getTitle() {
        return R.string.delete_playlist;
    }

    @Override
    public int getIcon() {
        return android.R.drawable.ic_menu_delete;
    }
}
