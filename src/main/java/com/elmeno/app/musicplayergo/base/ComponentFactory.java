/*
 * Supplies MusicPlaybackManager to the injection graph. It pulls each dependency from its Provider
 * and passes them to ActivityModule.provideComponent. Every get queries all seven providers again,
 * even when the module then returns the manager it already built. The factory itself caches
 * nothing; reuse comes only from the module.
 */
package com.elmeno.app.musicplayergo.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.list.SongListLoader;
import com.elmeno.app.musicplayergo.utils.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ComponentFactory implements Factory<MusicPlaybackManager> {
  /**
   * The module owns the cached manager; this factory keeps no instance of its own.
   */
  private final ActivityModule module;

  private final Provider<PlaybackController> moduleProvider;

  private final Provider<RxBus> busProvider;

  private final Provider<Context> contextProvider;

  private final Provider<DaoSession> databaseProvider;

  private final Provider<MediaRepository> dashboardProvider;

  private final Provider<SongListLoader> listProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  /**
   * Only stores the providers; none of them is called until get.
   */
  public ComponentFactory(
      ActivityModule module,
      Provider<PlaybackController> moduleProvider,
      Provider<RxBus> busProvider,
      Provider<Context> contextProvider,
      Provider<DaoSession> databaseProvider,
      Provider<MediaRepository> dashboardProvider,
      Provider<SongListLoader> listProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.moduleProvider = moduleProvider;
    this.busProvider = busProvider;
    this.contextProvider = contextProvider;
    this.databaseProvider = databaseProvider;
    this.dashboardProvider = dashboardProvider;
    this.listProvider = listProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public MusicPlaybackManager get() {
    // Each call goes through provideComponent, so every provider is queried again.
    return provideComponent();
  }

  public MusicPlaybackManager provideComponent() {
    // checkNotNull turns a null from the module into an exception carrying this message, so null
    // is never handed on.
    return Preconditions.checkNotNull(
        module.provideComponent(
            moduleProvider.get(),
            busProvider.get(),
            contextProvider.get(),
            databaseProvider.get(),
            dashboardProvider.get(),
            listProvider.get(),
            preferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as the constructor and returns the result typed as Factory.
   */
  public static Factory<MusicPlaybackManager> create(
      ActivityModule module,
      Provider<PlaybackController> moduleProvider,
      Provider<RxBus> busProvider,
      Provider<Context> contextProvider,
      Provider<DaoSession> databaseProvider,
      Provider<MediaRepository> dashboardProvider,
      Provider<SongListLoader> listProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new ComponentFactory(
        module, moduleProvider, busProvider, contextProvider, databaseProvider, dashboardProvider, listProvider, preferencesProvider);
  }
}
