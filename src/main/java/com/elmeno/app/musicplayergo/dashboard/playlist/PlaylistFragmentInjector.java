/*
 * Static setters that fill PlaylistFragment's package-private presenter and actionHandler fields,
 * one field per method, storing each value without checks.
 */
package com.elmeno.app.musicplayergo.dashboard.playlist;

import com.elmeno.app.musicplayergo.dashboard.di.DashboardPresenter;
import com.elmeno.app.musicplayergo.utils.RxBus;

public final class PlaylistFragmentInjector {
    public static void setPresenter(PlaylistFragment receiver, DashboardPresenter presenter) {
        receiver.presenter = presenter;
    }

    public static void setActionHandler(PlaylistFragment receiver, RxBus actionHandler) {
        receiver.actionHandler = actionHandler;
    }
}
