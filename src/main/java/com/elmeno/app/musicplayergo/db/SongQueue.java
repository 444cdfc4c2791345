package com.elmeno.app.musicplayergo.db;

/**
 * One queued song; position is a primitive, so an unset value reads as zero, not null.
 */
public class SongQueue {

    private Long id;
    private int position;
    private String songPath;

    public SongQueue(Long id, int position, String songPath) {
        this.id = id;
        this.position = position;
        this.songPath = songPath;
    }

    public SongQueue() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }
}
