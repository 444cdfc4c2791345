/*
 * Declares what the app's object graph offers. Accessor methods hand out shared objects such as
 * preferences, the DAO session, the event bus and the two screen loaders. The inject overloads
 * fill fields of objects created outside the graph, such as services, widgets, a remote-views
 * factory, a settings fragment and the splash activity.
 */
package com.elmeno.app.musicplayergo.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.SplashActivity;
import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.list.SongListLoader;
import com.elmeno.app.musicplayergo.player.PlayerService;
import com.elmeno.app.musicplayergo.player.PlayerWidget;
import com.elmeno.app.musicplayergo.player.PlayerWidgetSmall;
import com.elmeno.app.musicplayergo.player.PlaylistRemoteViewsFactory;
import com.elmeno.app.musicplayergo.preference.ScanService;
import com.elmeno.app.musicplayergo.preference.SettingsActivity;
import com.elmeno.app.musicplayergo.utils.RxBus;

/**
 * Application-specific methods.
 */
public interface ApplicationComponent {

    SharedPreferences getSharedPreferences();

    MusicPlayerApplication getApplication();

    DaoSession getDatabase();

    RxBus getEventBus();

    Context getContext();

    SongListLoader getSongListController();

    MediaRepository getDashboardController();

    /**
     * Java picks an inject overload by the argument's static type at compile time. A reference
     * typed as a supertype therefore selects that type's overload, or none at all.
     */
    void inject(PlayerService object);

    void inject(SplashActivity object);

    void inject(PlaylistRemoteViewsFactory object);

    void inject(PlayerWidget object);

    void inject(PlayerWidgetSmall object);

    void inject(SettingsActivity.SettingsFragment object);

    void inject(ScanService object);
}
