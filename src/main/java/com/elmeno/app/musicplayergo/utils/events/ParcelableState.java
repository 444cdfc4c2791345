/*
 * Event pairing a saved Parcelable state with an int position. The fields are package-private, so
 * other classes in this package can read or change them directly.
 */
package com.elmeno.app.musicplayergo.utils.events;

import android.os.Parcelable;

public class ParcelableState {
    Parcelable state;
    int position;

    public ParcelableState(Parcelable state, int position)
    {
        this.state = state;
        this.position = position;
    }

    public Parcelable getState() {
        return state;
    }

    public int getPosition() {
        return position;
    }
}
