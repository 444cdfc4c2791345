/*
 * Event pairing a Playlist folder with an int count, both exposed only through getters.
 */
package com.elmeno.app.musicplayergo.utils.events;

import com.elmeno.app.musicplayergo.model.Playlist;

public class FolderInfo {
    private Playlist folder;
    private int count;

    public Playlist getFolder() {
        return folder;
    }

    public int getCount() {
        return count;
    }
}
