/*
 * Event pairing a PlayQueue with a Song and an int index, all held in public fields. The
 * two-argument constructor sets index to 0, and the three-argument one takes it from the caller.
 */
package com.elmeno.app.musicplayergo.utils.events;

import com.elmeno.app.musicplayergo.model.PlayQueue;
import com.elmeno.app.musicplayergo.model.Song;

public class ItemPair {
    public PlayQueue queue;
    public Song song;
    public int index;

    public ItemPair(PlayQueue queue, Song song)
    {
        this.queue = queue;
        this.song = song;
        this.index = 0;
    }

    public ItemPair(PlayQueue queue, Song song, int index)
    {
        this.queue = queue;
        this.song = song;
        this.index = index;
    }
}
