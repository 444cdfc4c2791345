package com.elmeno.app.musicplayergo.db;

import java.util.Date;

/**
 * One entry of the search history: its text, its date, its type (0 a typed query, 1 a song, 2 a
 * playlist) and the id of that song or playlist; play count is set only by the constructor or a read.
 */
public class RecentlyListened {

    private Long id;
    private String name;
    /**
     * Date is mutable and stored as passed in, so callers share the same object.
     */
    private Date date;
    private int playCount;
    private int type;
    private int itemId;

    public RecentlyListened(Long id, String name, Date date, int playCount, int type,
                            int itemId) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.playCount = playCount;
        this.type = type;
        this.itemId = itemId;
    }

    public RecentlyListened() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }
}
