/*
 * Dagger factory that builds a DashboardPresenter by pulling one value from each of six providers
 * and passing them to DashboardModule.providePresenter. get creates a new presenter on every call.
 * DaggerDashboardComponent wraps the factory in DoubleCheck, so get runs only once per component.
 * Any provider's get may throw NullPointerException when the application component returns null,
 * which aborts construction before the presenter exists.
 */
package com.elmeno.app.musicplayergo.dashboard.di;

import android.content.Context;

import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.list.SongListLoader;
import com.elmeno.app.musicplayergo.utils.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PresenterFactory implements Factory<DashboardPresenter> {
    private final DashboardModule module;

    private final Provider<MediaRepository> repositoryProvider;

    private final Provider<DashboardCallbacks> callbacksProvider;

    private final Provider<RxBus> eventBusProvider;

    private final Provider<DaoSession> databaseProvider;

    private final Provider<SongListLoader> listManagerProvider;

    private final Provider<Context> contextProvider;

    public PresenterFactory(DashboardModule module,
                            Provider<MediaRepository> dataSourceProvider,
                            Provider<DashboardCallbacks> callbackProvider,
                            Provider<RxBus> eventBusProvider,
                            Provider<DaoSession> databaseProvider,
                            Provider<SongListLoader> listManagerProvider,
                            Provider<Context> contextProvider) {
        this.module = module;
        this.repositoryProvider = dataSourceProvider;
        this.callbacksProvider = callbackProvider;
        this.eventBusProvider = eventBusProvider;
        this.databaseProvider = databaseProvider;
        this.listManagerProvider = listManagerProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public DashboardPresenter get() {
        // Providers are read in parameter order: repository, callbacks, bus, database, loader,
        // then context. The presenter constructor then reads sortType from preferences and
        // subscribes to the bus, so each call here adds one bus subscription.
        return Preconditions.checkNotNull(
                module.providePresenter(repositoryProvider.get(),callbacksProvider.get(),eventBusProvider.get(),databaseProvider.get(),listManagerProvider.get(),contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Mirrors the constructor. Arguments are stored unchecked, so a null provider fails only when
     * get runs.
     */
    public static Factory<DashboardPresenter> create(DashboardModule module,
                                                     Provider<MediaRepository> dataSourceProvider,
                                                     Provider<DashboardCallbacks> callbackProvider,
                                                     Provider<RxBus> eventBusProvider,
                                                     Provider<DaoSession> databaseProvider,
                                                     Provider<SongListLoader> listManagerProvider,
                                                     Provider<Context> contextProvider) {
        return new PresenterFactory(module,
                dataSourceProvider,
                callbackProvider,
                eventBusProvider,
                databaseProvider,
                listManagerProvider,
                contextProvider);
    }
}
