/*
 * Builds a MediaRepository through ScreenModule from four dependencies, held as providers rather
 * than values. Holding providers lets the component create this factory before any dependency
 * exists, so nothing is built until the repository is first requested.
 */
package com.elmeno.app.musicplayergo.di.module;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.utils.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DashboardProvider implements Factory<MediaRepository> {
  /**
   * This is the ScreenModule from the builder, which build() creates with the no-argument
   * constructor when none was set.
   */
  private final ScreenModule module;

  private final Provider<MusicPlayerApplication> applicationProvider;

  private final Provider<DaoSession> databaseProvider;

  private final Provider<RxBus> eventBusProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  @Override
  public MediaRepository get() {
    return provideDashboardController();
  }

  public DashboardProvider(
      ScreenModule module,
      Provider<MusicPlayerApplication> applicationProvider,
      Provider<DaoSession> databaseProvider,
      Provider<RxBus> eventBusProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.databaseProvider = databaseProvider;
    this.eventBusProvider = eventBusProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  /**
   * Resolves application, database, bus and preferences in that order, then calls the module and
   * rejects a null result. Unwrapped, every call would build a new MediaRepository. The component
   * caches it, and since the argument providers are cached too, the repository shares its
   * database, bus and preferences with all other consumers.
   */
  public MediaRepository provideDashboardController() {
    return Preconditions.checkNotNull(
        module.provideDashboardController(
            applicationProvider.get(),
            databaseProvider.get(),
            eventBusProvider.get(),
            sharedPreferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The four providers have distinct generic types, so passing them in the wrong order fails to
   * compile rather than miswiring at run time.
   */
  public static Factory<MediaRepository> create(
      ScreenModule module,
      Provider<MusicPlayerApplication> applicationProvider,
      Provider<DaoSession> databaseProvider,
      Provider<RxBus> eventBusProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new DashboardProvider(
        module,
        applicationProvider,
        databaseProvider,
        eventBusProvider,
        sharedPreferencesProvider);
  }
}
