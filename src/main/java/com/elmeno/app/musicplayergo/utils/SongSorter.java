/*
 * Sorts a song list in place by a field and direction picked by an integer criteria, and returns
 * the same list. Artist uses 0 (or -1) for A to Z and 1 for Z to A. Duration uses 2 for longest
 * first and 3 for shortest first. Genre uses 4 ascending and 5 descending, and album uses 6
 * ascending and 7 descending. Text fields are compared ignoring case.
 */
package com.elmeno.app.musicplayergo.utils;

import com.elmeno.app.musicplayergo.model.Song;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SongSorter {

    public static List<Song> sortSongs(List<Song> songList, int criteria) {

        switch (criteria) {

            // -1 is handled like 0, for example 'abba' comes before 'Beck'.
            case -1:
            case 0:
                // Collections.sort is stable, so songs with equal keys keep their earlier relative
                // order.
                Collections.sort(songList, new Comparator<Song>() {
                    @Override
                    public int compare(Song c, Song d) {
                        return compareSongs(c, d);
                    }

                    public int compareSongs(Song c, Song d) {
                        // Only the ascending artist, genre and album branches check for null
                        // songs. The descending branches call the getters on both songs directly.
                        return (c != null && d != null) ?
                                c.getArtist().compareToIgnoreCase(d.getArtist()) : 0;
                    }
                });
                break;

            case 1:
                Collections.sort(songList, new Comparator<Song>() {
                    @Override
                    public int compare(Song c, Song d) {
                        return compareSongs(c, d);
                    }

                    public int compareSongs(Song c, Song d) {
                        // The arguments are swapped, which reverses the order to Z to A.
                        return d.getArtist().compareToIgnoreCase(c.getArtist());
                    }
                });
                break;

            // With durations 180 and 240, case 2 gives 240 then 180, and case 3 gives 180 then
            // 240.
            case 2:
                Collections.sort(songList, new Comparator<Song>() {
                    @Override
                    public int compare(Song c, Song d) {
                        return compareSongs(c, d);
                    }

                    public int compareSongs(Song c, Song d) {
                        // Integer.compareTo gives the sign without subtracting durations, so no
                        // overflow can occur.
                        return Integer.valueOf(d.getDuration()).compareTo(Integer.valueOf(c.getDuration()));
                    }
                });
                break;

            case 3:
                Collections.sort(songList, new Comparator<Song>() {
                    @Override
                    public int compare(Song c, Song d) {
                        return compareSongs(c, d);
                    }

                    public int compareSongs(Song c, Song d) {
                        return Integer.valueOf(c.getDuration()).compareTo(Integer.valueOf(d.getDuration()));
                    }
                });
                break;

            case 4:
                Collections.sort(songList, new Comparator<Song>() {
                    @Override
                    public int compare(Song c, Song d) {
                        return compareSongs(c, d);
                    }

                    public int compareSongs(Song c, Song d) {
                        return (c != null && d != null) ? c.getGenre().compareToIgnoreCase(d.getGenre()) : 0;
                    }
                });
                break;

            case 5:

                Collections.sort(songList, new Comparator<Song>() {

                    @Override
                    public int compare(Song c, Song d) {
                        return compareSongs(c, d);
                    }

                    public int compareSongs(Song c, Song d) {
                        // The swapped arguments make this the descending form of case 4.
                        return d.getGenre().compareToIgnoreCase(c.getGenre());
                    }
                });

                break;

            case 6:
                Collections.sort(songList, new Comparator<Song>() {
                    @Override
                    public int compare(Song c, Song d) {
                        return compareSongs(c, d);
                    }

                    public int compareSongs(Song c, Song d) {

                        return (c != null && d != null) ? c.getAlbum().compareToIgnoreCase(d.getAlbum()) : 0;
                    }
                });

                break;


            case 7:
                Collections.sort(songList, new Comparator<Song>() {
                    @Override
                    public int compare(Song c, Song d) {
                        return compareSongs(c, d);
                    }

                    public int compareSongs(Song c, Song d) {
                        // The swapped arguments make this the descending form of case 6.
                        return d.getAlbum().compareToIgnoreCase(c.getAlbum());
                    }
                });

                break;
            // Any other criteria value leaves the order unchanged, and the list is still returned.
            default:
                break;
        }

        return songList;

    }
}
