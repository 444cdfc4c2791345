package com.elmeno.app.musicplayergo.db;

import java.util.Date;

/**
 * Listening record with counters; play count is set through the constructor or when read back.
 */
public class RecentlyListened {

    private Long id;
    private String name;
    /**
     * Date is mutable and stored as passed in, so callers share the same object.
     */
    private Date date;
    private int playCount;
    private int skipCount;
    private int sortOrder;

    public RecentlyListened(Long id, String name, Date date, int playCount, int skipCount,
                            int sortOrder) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.playCount = playCount;
        this.skipCount = skipCount;
        this.sortOrder = sortOrder;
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

    public int getSkipCount() {
        return skipCount;
    }

    public void setSkipCount(int skipCount) {
        this.skipCount = skipCount;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }
}
