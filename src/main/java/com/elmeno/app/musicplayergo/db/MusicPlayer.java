package com.elmeno.app.musicplayergo.db;

/**
 * Saved player state; primitives default to position zero and shuffle off.
 */
public class MusicPlayer {

    private Long id;
    /**
     * Stored as an int, so it cannot hold values above Integer.MAX_VALUE.
     */
    private int playbackPosition;
    private boolean shuffle;

    public MusicPlayer(Long id, int playbackPosition, boolean shuffle) {
        this.id = id;
        this.playbackPosition = playbackPosition;
        this.shuffle = shuffle;
    }

    public MusicPlayer() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getPlaybackPosition() {
        return playbackPosition;
    }

    public void setPlaybackPosition(int playbackPosition) {
        this.playbackPosition = playbackPosition;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }
}
