/*
 * Static helpers that give PlaylistRemoteViewsFactory its application, database session, media
 * repository and event bus by writing its package-visible fields, one per method with no checks.
 */
package com.elmeno.app.musicplayergo.player;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.utils.RxBus;

public final class PlaylistFactoryInjector  {

    public static void injectApplication(PlaylistRemoteViewsFactory factory, MusicPlayerApplication application) {
        factory.application = application;
    }

    public static void injectDatabase(PlaylistRemoteViewsFactory factory, DaoSession database) {
        factory.database = database;
    }

    public static void injectDashboard(PlaylistRemoteViewsFactory factory, MediaRepository dashboard) {
        factory.dashboard = dashboard;
    }

    public static void injectEventBus(PlaylistRemoteViewsFactory factory, RxBus eventBus) {
        factory.eventBus = eventBus;
    }
}
