package com.elmeno.app.musicplayergo.model;

/**
 * Turns a song's raw artist text into the name to show. The media store writes "<unknown>" when a
 * file has no artist tag; that, like empty text, gives null, so the caller can fall back to
 * parsing the title.
 */
public class ArtistResolver {

    public String resolve(String artist) {
        if (artist == null) {
            return null;
        }
        String name = artist.trim();
        if (name.isEmpty() || "<unknown>".equals(name)) {
            return null;
        }
        return name;
    }
}
