/*
 * Event pairing an Album with the ImageView meant to show its artwork. Both are set in the
 * constructor and are only read afterwards.
 */
package com.elmeno.app.musicplayergo.utils.events;

import android.widget.ImageView;

import com.elmeno.app.musicplayergo.model.Album;

public class ArtworkTarget {
    private Album info;
    private ImageView image;

    public ArtworkTarget(Album info, ImageView view)
    {
        this.info = info;
        this.image = view;
    }

    public Album getInfo() {
        return info;
    }

    public ImageView getImage() {
        return image;
    }
}
