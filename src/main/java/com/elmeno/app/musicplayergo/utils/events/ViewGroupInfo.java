/*
 * Event pairing a Playlist group with a View and an int position, with getters for these and for a
 * name and a uri.
 */
package com.elmeno.app.musicplayergo.utils.events;

import android.net.Uri;
import android.view.View;

import com.elmeno.app.musicplayergo.model.Playlist;

public class ViewGroupInfo {
    private Playlist group;
    private View view;
    private int position;
    /**
     * Neither constructor assigns name or uri, so on a new instance getName and getUri return
     * null.
     */
    private String name;
    private Uri uri;

    public ViewGroupInfo(Playlist group, View view)
    {
        // Delegates to the three-argument constructor with position 0.
        this(group, view, 0);
    }

    public ViewGroupInfo(Playlist group, View view, int position)
    {
        this.group = group;
        this.view = view;
        this.position = position;
    }

    public Playlist getGroup() {
        return group;
    }

    public View getView() {
        return view;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }
}
