/*
 * Injection entry points for the three dashboard fragment types. DaggerDashboardComponent gives
 * each one the presenter and the event bus, and also gives SonglistFragment the database.
 */
package com.elmeno.app.musicplayergo.dashboard.di;

import com.elmeno.app.musicplayergo.dashboard.folder.FolderFragment;
import com.elmeno.app.musicplayergo.dashboard.playlist.PlaylistFragment;
import com.elmeno.app.musicplayergo.dashboard.song.SonglistFragment;

public interface FragmentComponent {
    void inject(SonglistFragment fragment);

    void inject(PlaylistFragment fragment);

    void inject(FolderFragment fragment);

}
