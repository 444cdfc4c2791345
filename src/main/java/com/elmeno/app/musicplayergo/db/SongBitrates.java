/*
 * Plain row holder that pairs a song id with a bitrate kept as text; the no-argument constructor
 * leaves every field null.
 */
package com.elmeno.app.musicplayergo.db;

/**
 * Bitrate row tied to a song by songId.
 */
public class SongBitrates {

    private Long id;
    private Long songId;
    /**
     * Kept as a String; no numeric form or unit is checked here.
     */
    private String bitrate;

    public SongBitrates(Long id, Long songId, String bitrate) {
        this.id = id;
        this.songId = songId;
        this.bitrate = bitrate;
    }

    public SongBitrates() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSongId() {
        return songId;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setSongId(Long songId) {
        this.songId = songId;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }
}
