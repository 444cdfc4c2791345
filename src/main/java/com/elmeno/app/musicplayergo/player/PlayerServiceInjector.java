/*
 * Static helpers that store the event bus, database, application, media repository and preferences
 * in PlayerService's package-visible fields, one field per method with no checks.
 */
package com.elmeno.app.musicplayergo.player;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.utils.RxBus;

public final class PlayerServiceInjector  {

    /**
     * Each helper writes straight into the given service, so a null service throws
     * NullPointerException.
     */
    public static void injectEventBus(PlayerService service, RxBus eventBus) {
        service.rxBus = eventBus;
    }

    public static void injectDatabase(PlayerService service, DaoSession database) {
        service.database = database;
    }

    public static void injectApplication(PlayerService service, MusicPlayerApplication application) {
        service.application = application;
    }

    public static void injectDashboard(PlayerService service, MediaRepository dashboard) {
        service.dashboard = dashboard;
    }

    public static void injectPreferences(PlayerService service, SharedPreferences preferences) {
        service.preferences = preferences;
    }
}
