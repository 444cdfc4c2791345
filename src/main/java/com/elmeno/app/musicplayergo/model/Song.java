/*
 * Holds one song's fields as plain mutable properties and carries them between components through
 * a Parcel. The Parcel constructor reads the eleven fields in exactly the order writeToParcel
 * writes them, so a field added to one must be added to the other at the same position. equals and
 * hashCode both rest on id alone, so changing the id of a song that is already in a HashSet or
 * HashMap leaves it in the wrong bucket.
 */
package com.elmeno.app.musicplayergo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One audio track as the loaders read it from the media store. Two songs are equal when their ids
 * are equal, so list lookups such as indexOf and contains match by id alone. The favorite flag is
 * also used by the queue views to mark the playing row, and the selected flag by the song chooser.
 */
public class Song implements Parcelable {

    /**
     * The identity used by equals and hashCode.
     */
    private int id;
    private String title;
    private String artist;
    private String album;
    private String genre;
    private int duration;
    /**
     * getFolder needs this to be set, because new File(null) throws.
     */
    private String path;
    private int trackNumber;
    private String coverPath;
    private boolean favorite;
    private boolean selected;

    /**
     * Leaves the ints at 0, the strings null and the flags false until setters fill them.
     */
    public Song() {
    }

    /**
     * Must mirror writeToParcel field for field, or every later field is read from the wrong
     * bytes.
     */
    protected Song(Parcel in) {
        id = in.readInt();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        genre = in.readString();
        duration = in.readInt();
        path = in.readString();
        trackNumber = in.readInt();
        coverPath = in.readString();
        // The booleans travel as bytes, and any nonzero byte reads as true.
        favorite = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild songs and arrays of songs on the receiving
     * side.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            // The array's slots start out null.
            return new Song[size];
        }
    };

    public int getId() {
        return id;
    }

    /**
     * Changes what the song equals, so do not call it while the song sits in a hashed collection.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The folder that holds the file, e.g. "/sdcard/Music/Band" for "/sdcard/Music/Band/a.mp3".
     */
    public String getFolder() {
        // getParent returns null for a path without a separator, such as "a.mp3".
        return new File(path).getParent();
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Song)) {
            return false;
        }
        // Title, path and the flags are ignored here, so two songs built by the no-arg
        // constructor, both with id 0, are equal.
        return id == ((Song) o).id;
    }

    @Override
    public int hashCode() {
        // Using the id as the hash keeps it consistent with equals.
        return id;
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the Parcel layout that the Parcel constructor reads.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(genre);
        dest.writeInt(duration);
        dest.writeString(path);
        dest.writeInt(trackNumber);
        dest.writeString(coverPath);
        // true is written as 1 and false as 0.
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
