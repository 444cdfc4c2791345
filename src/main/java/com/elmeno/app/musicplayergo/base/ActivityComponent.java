/*
 * Lists what the activity-level injection graph exposes: the context, application, bus, database
 * session, preferences and the shared MusicPlaybackManager, plus inject, which fills a
 * BaseMusicActivity.
 */
package com.elmeno.app.musicplayergo.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.utils.RxBus;

public interface ActivityComponent {
    Context getContext();

    void inject(BaseMusicActivity baseMusicActivity);

    MusicPlaybackManager getComponent();

    MusicPlayerApplication getApplication();

    RxBus getBus();

    DaoSession getDatabase();

    SharedPreferences getPreferences();
}
