/*
 * Holds the DashboardCallbacks given at construction and builds a DashboardPresenter from six
 * dependencies. Both methods are package-private and are called by CallbacksFactory and
 * PresenterFactory. The callbacks argument of providePresenter comes from getCallbacks through
 * that provider chain.
 */
package com.elmeno.app.musicplayergo.dashboard.di;

import android.content.Context;

import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.list.SongListLoader;
import com.elmeno.app.musicplayergo.utils.RxBus;

public class DashboardModule {
    private DashboardCallbacks callbacks;

    public DashboardModule(DashboardCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    DashboardCallbacks getCallbacks() {
        return this.callbacks;
    }

    DashboardPresenter providePresenter(MediaRepository dataSource, DashboardCallbacks callbacks, RxBus eventBus, DaoSession database, SongListLoader controller, Context context) {
        return new DashboardPresenter(dataSource, callbacks, eventBus, database, controller, context);
    }
}
