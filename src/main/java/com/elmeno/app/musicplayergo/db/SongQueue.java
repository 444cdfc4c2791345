/*
 * Plain row holder with a nullable Long row id, an int song id and the song's name; the empty
 * constructor leaves songId at 0 and both references null.
 */
package com.elmeno.app.musicplayergo.db;

/**
 * One song of the recently listened history: its id and its name.
 */
public class SongQueue {

    private Long id;
    /**
     * A primitive int, unlike the Long row id, so it can never be null.
     */
    private int songId;
    private String songName;

    public SongQueue(Long id, int songId, String songName) {
        this.id = id;
        this.songId = songId;
        this.songName = songName;
    }

    public SongQueue() {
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

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }
}
