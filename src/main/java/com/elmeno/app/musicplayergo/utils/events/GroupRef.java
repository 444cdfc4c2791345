/*
 * Wraps a Playlist in a public mutable field that callers may reassign.
 */
package com.elmeno.app.musicplayergo.utils.events;

import com.elmeno.app.musicplayergo.model.Playlist;

public class GroupRef {
    public Playlist group;

    public GroupRef(Playlist group) {
        this.group = group;
    }
}
