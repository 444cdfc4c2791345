/*
 * Fragment base that the presenter reports to. onEvent is required, while showSongs, showSong and
 * onLibraryChanged do nothing unless overridden.
 */
package com.elmeno.app.musicplayergo.dashboard.di;

import com.elmeno.app.musicplayergo.model.Playlist;

import java.util.List;

public abstract class DashboardCallbacks extends BaseDashboardFragment {

    public abstract void onEvent(Object e);

    public void showSongs(List<Playlist> playlist, boolean isFolder) {
    }

    public void showSong(Playlist playlist) {

    }

    public void onLibraryChanged() {

    }
}
