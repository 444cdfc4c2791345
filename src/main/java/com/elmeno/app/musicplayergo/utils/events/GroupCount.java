/*
 * Event pairing a Playlist group with a count. The constructor starts the count at one, and no
 * method in this class changes it afterwards.
 */
package com.elmeno.app.musicplayergo.utils.events;

import com.elmeno.app.musicplayergo.model.Playlist;

public class GroupCount {
    private Playlist group;
    private int count;

    public GroupCount(Playlist group)
    {
        this.group = group;
        this.count = 1;
    }

    public Playlist getGroup() {
        return group;
    }

    public int getCount() {
        return count;
    }
}
