/*
 * Static helpers that put the application, preferences, database session and media repository into
 * PlayerWidget's package-visible fields, one field each with no checks.
 */
package com.elmeno.app.musicplayergo.player;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;

public final class PlayerWidgetInjector {

    public static void injectApplication(PlayerWidget widget, MusicPlayerApplication application) {
        widget.application = application;
    }

    public static void injectPreferences(PlayerWidget widget, SharedPreferences preferences) {
        widget.preferences = preferences;
    }

    /**
     * The session is stored in the widget's daoSession field.
     */
    public static void injectDatabase(PlayerWidget widget, DaoSession database) {
        widget.daoSession = database;
    }

    public static void injectDashboard(PlayerWidget widget, MediaRepository dashboard) {
        widget.dashboard = dashboard;
    }
}
