package com.elmeno.app.musicplayergo.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs and playlists found by one search, each list in the order they were added.
 */
public class Library {

    private final List<Song> songs = new ArrayList<>();
    private final List<Playlist> playlists = new ArrayList<>();

    public List<Song> getSongs() {
        return songs;
    }

    public List<Playlist> getPlaylists() {
        return playlists;
    }

    public void addSong(Song song) {
        songs.add(song);
    }

    public void addSongs(List<Song> songs) {
        this.songs.addAll(songs);
    }

    public void addPlaylist(Playlist playlist) {
        playlists.add(playlist);
    }

    public void addPlaylists(List<Playlist> playlists) {
        this.playlists.addAll(playlists);
    }
}
