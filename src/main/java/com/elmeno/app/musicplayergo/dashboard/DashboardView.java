package com.elmeno.app.musicplayergo.dashboard;

import android.os.Parcelable;

public interface DashboardView {

    void showTracks();

    /**
     * Shows the item in its parcelable state at the given position.
     */
    void showItem(int position, Parcelable item);

    void showList(Parcelable item, int itemCount, int sortMode);

    void removeItem(int position);

    void onDataChanged();

    void onRepeatModeChanged();

    void showAlbums();
}
