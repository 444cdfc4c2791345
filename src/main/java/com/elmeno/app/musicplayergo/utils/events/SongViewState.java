/*
 * Event tying a Song to a View and a selected flag, all three fixed at construction and read
 * through getters.
 */
package com.elmeno.app.musicplayergo.utils.events;

import android.view.View;

import com.elmeno.app.musicplayergo.model.Song;

public class SongViewState {
    private Song song;
    private View view;
    private boolean selected;

    public SongViewState(Song song, View view, boolean selected)
    {
        this.song = song;
        this.view = view;
        this.selected = selected;
    }

    public Song getSong() {
        return song;
    }

    public View getView() {
        return view;
    }

    public boolean isSelected() {
        return selected;
    }
}
