/*
 * Constructs the two screen-level objects, a SongListLoader and a MediaRepository, directly from
 * the dependencies passed in. It keeps no state and builds a new object on every call, so sharing
 * one loader or repository depends on the caller caching the result.
 */
package com.elmeno.app.musicplayergo.di.module;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.list.SongListLoader;
import com.elmeno.app.musicplayergo.utils.RxBus;

/**
 * Provides objects for dashboard utilities.
 */
public class ScreenModule {

    SongListLoader provideSongListController(MusicPlayerApplication application, DaoSession db) {
        return new SongListLoader(application, db);
    }

    MediaRepository provideDashboardController(MusicPlayerApplication application,
                                               DaoSession db,
                                               RxBus eventBus,
                                               SharedPreferences preferences) {
        return new MediaRepository(application, db, eventBus, preferences);
    }
}
