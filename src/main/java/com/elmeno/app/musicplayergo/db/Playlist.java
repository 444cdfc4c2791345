package com.elmeno.app.musicplayergo.db;

/**
 * Stored playlist row; the name is set at construction or when the row is read back.
 */
public class Playlist {

    private Long id;
    private String name;
    /**
     * The uri of the playlist's custom cover, as text.
     */
    private String artworkUri;

    public Playlist(Long id, String name, String artworkUri) {
        this.id = id;
        this.name = name;
        this.artworkUri = artworkUri;
    }

    public Playlist() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getArtworkUri() {
        return artworkUri;
    }

    public void setArtworkUri(String artworkUri) {
        this.artworkUri = artworkUri;
    }

    public void setName(String name) {
        this.name = name;
    }
}
