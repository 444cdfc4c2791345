/*
 * Event pairing a Playlist group with the ImageView its artwork belongs in. The one-argument
 * constructor leaves image null, so anyone reading getImage must handle that case.
 */
package com.elmeno.app.musicplayergo.utils.events;

import android.widget.ImageView;

import com.elmeno.app.musicplayergo.model.Playlist;

public class ArtworkHolder {
    private Playlist group;
    private ImageView image;

    public ArtworkHolder(Playlist group)
    {
        this.group = group;
    }

    public ArtworkHolder(Playlist group, ImageView image)
    {
        this.group = group;
        this.image = image;
    }

    public Playlist getGroup() {
        return group;
    }

    public ImageView getImage() {
        return image;
    }
}
