/*
 * Snapshot of a song list together with an int position and a flag for whether it is shuffled. All
 * three are set in the constructor and only read afterwards through getters.
 */
package com.elmeno.app.musicplayergo.utils.events;

import com.elmeno.app.musicplayergo.model.Song;

import java.util.List;

public class SongListState {
    private List<Song> songs;
    private int position;
    private boolean shuffled;

    public SongListState(List<Song> songs, int position, boolean shuffled)
    {
        this.songs = songs;
        this.position = position;
        this.shuffled = shuffled;
    }

    public List<Song> getSongs() {
        return songs;
    }

    public int getPosition() {
        return position;
    }

    public boolean isShuffled() {
        return shuffled;
    }
}
