package com.elmeno.app.musicplayergo.utils.events;

import com.elmeno.app.musicplayergo.model.PlayQueue;
import com.elmeno.app.musicplayergo.model.Song;

/**
 * Public, mutable fields; the index defaults to zero.
 */
public class ItemPair {
    public PlayQueue first;
    public Song second;
    public int index;

    public ItemPair(PlayQueue first, Song second)
    {
        this.first = first;
        this.second = second;
        this.index = 0;
    }

    public ItemPair(PlayQueue first, Song second, int index)
    {
        this.first = first;
        this.second = second;
        this.index = index;
    }
}
