/*
 * Event carrying a Song list together with start and end bounds passed to the constructor; only
 * the list has a getter.
 */
package com.elmeno.app.musicplayergo.utils.events;

import com.elmeno.app.musicplayergo.model.Song;

import java.util.List;

public class RangeList {
    private List<Song> songs;

    private int start;
    private int end;

    public RangeList(List<Song> songs, int start, int end)
    {
        this.songs = songs;
        this.start = start;
        this.end = end;
    }

    public List<Song> getSongs() {
        return songs;
    }
}
