package com.elmeno.app.musicplayergo.db;

/**
 * Stored playlist row; the name is set at construction or when the row is read back.
 */
public class Playlist {

    private Long id;
    private String name;
    /**
     * Kept apart from the name and changeable after construction.
     */
    private String path;

    public Playlist(Long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }
}
