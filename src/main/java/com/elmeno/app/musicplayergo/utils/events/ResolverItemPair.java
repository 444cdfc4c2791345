/*
 * Event pairing a ContentResolver with a Song, both set in the constructor. The fields are
 * package-private and can be accessed directly from within this package.
 */
package com.elmeno.app.musicplayergo.utils.events;

import android.content.ContentResolver;

import com.elmeno.app.musicplayergo.model.Song;

public class ResolverItemPair {
    ContentResolver resolver;
    Song item;

    public ResolverItemPair(ContentResolver resolver, Song item)
    {
        this.resolver = resolver;
        this.item = item;
    }

    public ContentResolver getResolver() {
        return resolver;
    }

    public Song getItem() {
        return item;
    }
}
