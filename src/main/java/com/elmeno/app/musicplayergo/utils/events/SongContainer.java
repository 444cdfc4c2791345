/*
 * Event carrying one Song, set at construction and returned by getSong.
 */
package com.elmeno.app.musicplayergo.utils.events;

import com.elmeno.app.musicplayergo.model.Song;

public class SongContainer {
    private Song song;

    public SongContainer(Song song)
    {
        this.song = song;
    }

    public Song getSong() {
        return song;
    }
}
