package com.elmeno.app.musicplayergo.base;

import com.elmeno.app.musicplayergo.model.Song;

import java.util.List;

/**
 * What MusicPlaybackManager calls back to show playback state on the screen that
 * BaseMusicActivity runs.
 */
public interface PlaybackController {

    void showSong(Song song);

    /**
     * startPosition indexes into songs; addToList appends them to the shown queue instead.
     */
    void playList(List<Song> songs, int startPosition, boolean addToList);

    void showAddToPlaylistDialog(List<Song> songs);

    void showSongCount(int count);

    void deleteSong(Song song);

    void setShuffle(boolean shuffleMode);

    void updateProgress(int position);

    void shareSong(Song song);

    void closeDrawers();

    void showPaused();

    void showPlaying();

}
