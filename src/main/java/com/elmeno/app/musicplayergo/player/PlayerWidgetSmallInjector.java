/*
 * Static helpers that put the application, database session, media repository and preferences into
 * PlayerWidgetSmall's package-visible fields, one field each with no checks.
 */
package com.elmeno.app.musicplayergo.player;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;

public final class PlayerWidgetSmallInjector {

    public static void injectApplication(PlayerWidgetSmall widget, MusicPlayerApplication application) {
        widget.application = application;
    }

    /**
     * The session is stored in the widget's daoSession field.
     */
    public static void injectDatabase(PlayerWidgetSmall widget, DaoSession database) {
        widget.daoSession = database;
    }

    public static void injectDashboard(PlayerWidgetSmall widget, MediaRepository dashboard) {
        widget.dashboard = dashboard;
    }

    public static void injectPreferences(PlayerWidgetSmall widget, SharedPreferences preferences) {
        widget.preferences = preferences;
    }
}
