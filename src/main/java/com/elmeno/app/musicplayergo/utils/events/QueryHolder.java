/*
 * Event describing a query as an int type plus one subject: a song list, a single Song, a parent
 * Playlist or an Album. Each constructor fills exactly one subject field and leaves the other
 * three null, so a reader must use the getter that matches the subject it expects.
 */
package com.elmeno.app.musicplayergo.utils.events;

import com.elmeno.app.musicplayergo.model.Album;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.model.Song;

import java.util.List;

public class QueryHolder {
    /**
     * Stays false until setEnabled is called.
     */
    private boolean enabled;
    private int type;
    private Song song = null;
    private Album info = null;
    private Playlist parent = null;
    private List<Song> songs = null;

    public QueryHolder(int type, List<Song> songs)
    {
        this.type = type;
        this.songs = songs;
    }

    public QueryHolder(int type, Song song)
    {
        this.type = type;
        this.song = song;
    }

    public QueryHolder(int type, Playlist parent)
    {
        this.type = type;
        this.parent = parent;
    }

    public QueryHolder(int type, Album info)
    {
        this.type = type;
        this.info = info;
    }

    public List<Song> getSongs() {
        return songs;
    }

    public Album getInfo() {
        return info;
    }

    public int getType() {
        return type;
    }

    public Song getSong() {
        return song;
    }

    public Playlist getParent() {
        return parent;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns this so the flag can be set inline while building, e.g. new QueryHolder(type,
     * song).setEnabled(true).
     */
    public QueryHolder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
