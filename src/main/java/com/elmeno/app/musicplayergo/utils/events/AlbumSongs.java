/*
 * Event that carries an album id, boxed as a Long so it can be null, together with a list of
 * RecentlyListened tracks, both read through getters.
 */
package com.elmeno.app.musicplayergo.utils.events;

import com.elmeno.app.musicplayergo.db.RecentlyListened;

import java.util.List;

public class AlbumSongs {
    private Long albumId;
    private List<RecentlyListened> tracks;

    public Long getAlbumId() {
        return albumId;
    }

    public List<RecentlyListened> getTracks() {
        return tracks;
    }
}
