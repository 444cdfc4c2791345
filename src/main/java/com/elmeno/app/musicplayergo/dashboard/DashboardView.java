/*
 * Callbacks through which DashboardPresenter drives the dashboard screen on bus events: paging,
 * opening lists, refreshes and launch extras.
 */
package com.elmeno.app.musicplayergo.dashboard;

import android.os.Parcelable;

public interface DashboardView {

    void refreshPages();

    void showItem(int position, Parcelable item);

    void showList(Parcelable item, int itemCount, int listType);

    void showPage(int position);

    void handleLaunchExtras();

    void showSongCount();

    void refreshPlaylists();
}
