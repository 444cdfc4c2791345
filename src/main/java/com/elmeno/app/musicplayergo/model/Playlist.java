package com.elmeno.app.musicplayergo.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A playlist as the lists show it: a media store playlist (local false), or one of the app's own
 * smart playlists (local true), whose id is then a string resource id. The hidden flag holds the
 * checkbox state of the playlist chooser and the selected flag how the dashboard opens it.
 */
public class Playlist implements Parcelable {

    private int id;
    private String name;
    private boolean local;
    private int count;
    private Uri artwork;
    private boolean hidden;
    private boolean selected;

    public Playlist(int id, String name, boolean local) {
        this.id = id;
        this.name = name;
        this.local = local;
    }

    protected Playlist(Parcel in) {
        id = in.readInt();
        name = in.readString();
        local = in.readByte() != 0;
        count = in.readInt();
        artwork = in.readParcelable(Uri.class.getClassLoader());
        hidden = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel in) {
            return new Playlist(in);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLocal() {
        return local;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * A custom cover chosen for the playlist, kept in the app database.
     */
    public void setArtwork(Uri artwork) {
        this.artwork = artwork;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (local ? 1 : 0));
        dest.writeInt(count);
        dest.writeParcelable(artwork, flags);
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
