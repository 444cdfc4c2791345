package com.elmeno.app.musicplayergo.base;

import com.elmeno.app.musicplayergo.model.Song;

import java.util.List;

/**
 * Playback commands issued by the presenter; the shown code does not define the range of
 * repeatMode or position values.
 */
public interface PlaybackController {

    void playSong(Song songModel);

    /**
     * startPosition indexes into songs; shuffle selects shuffled order for this list.
     */
    void playList(List<Song> songs, int startPosition, boolean shuffle);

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
