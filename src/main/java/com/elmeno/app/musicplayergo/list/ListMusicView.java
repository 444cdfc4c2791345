/*
 * Callbacks that ListMusicActivity implements; ListMusicPresenter is constructed with this view.
 */
package com.elmeno.app.musicplayergo.list;

import com.elmeno.app.musicplayergo.model.Song;

import java.util.List;

public interface ListMusicView {

    void showDuration(int durationMilis);

    void showSongs(List<Song> songs);

    void reloadSongs();
}
