package com.elmeno.app.musicplayergo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder of songs: its title is the folder's name and its key the folder's path. Two albums are
 * equal when their keys are equal, so folders that share a name but not a path stay apart.
 */
public class Album implements Parcelable {

    private String title;
    private String key;
    private int trackCount;

    public Album(String title, String key, int trackCount) {
        this.title = title;
        this.key = key;
        this.trackCount = trackCount;
    }

    protected Album(Parcel in) {
        title = in.readString();
        key = in.readString();
        trackCount = in.readInt();
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Album)) {
            return false;
        }
        String otherKey = ((Album) o).key;
        return key == null ? otherKey == null : key.equals(otherKey);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(key);
        dest.writeInt(trackCount);
    }
}
