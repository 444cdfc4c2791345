package com.elmeno.app.musicplayergo.db;

/**
 * One song of the saved play queue: the song's id, and whether it is the one playing.
 */
public class MusicPlayer {

    private Long id;
    /**
     * Stored as an int, so it cannot hold values above Integer.MAX_VALUE.
     */
    private int songId;
    private boolean playing;

    public MusicPlayer(Long id, int songId, boolean playing) {
        this.id = id;
        this.songId = songId;
        this.playing = playing;
    }

    public MusicPlayer() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
