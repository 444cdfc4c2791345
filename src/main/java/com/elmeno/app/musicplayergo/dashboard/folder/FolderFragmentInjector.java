/*
 * Static setters that fill FolderFragment's package-private presenter and actionHandler fields,
 * one field per method, storing each value without checks.
 */
package com.elmeno.app.musicplayergo.dashboard.folder;

import com.elmeno.app.musicplayergo.dashboard.di.DashboardPresenter;
import com.elmeno.app.musicplayergo.utils.RxBus;

public final class FolderFragmentInjector {
    public static void setPresenter(FolderFragment receiver, DashboardPresenter presenter) {
        receiver.presenter = presenter;
    }

    public static void setActionHandler(FolderFragment receiver, RxBus actionHandler) {
        receiver.actionHandler = actionHandler;
    }
}
