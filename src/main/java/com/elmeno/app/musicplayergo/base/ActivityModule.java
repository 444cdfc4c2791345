/*
 * Holds the PlaybackController passed at construction and builds the MusicPlaybackManager for this
 * module instance. The first manager built is kept, so the arguments of later provideComponent
 * calls are ignored, and getting a fresh manager needs a new module.
 */
package com.elmeno.app.musicplayergo.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.list.SongListLoader;
import com.elmeno.app.musicplayergo.utils.RxBus;

public class ActivityModule {

    private PlaybackController module;
    private MusicPlaybackManager component;

    /**
     * getModule returns this controller as it is; ActivityFactory throws if it is null.
     */
    public ActivityModule(PlaybackController datamodule) {
        this.module = datamodule;
    }

    PlaybackController getModule() {
        return module;
    }

    // Creates the manager once and reuses it afterwards
    MusicPlaybackManager provideComponent(PlaybackController module, RxBus bus, Context context, DaoSession database, MediaRepository dashboard, SongListLoader list, SharedPreferences preferences) {
        if (component == null) {
            component = new MusicPlaybackManager(module, bus, context, database, dashboard, list, preferences);
        }
        return component;
    }

}
