/*
 * Creates a SongListLoader via ScreenModule from the application and the DAO session. Both are
 * held as providers, so they are resolved only when the loader is requested.
 */
package com.elmeno.app.musicplayergo.di.module;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.list.SongListLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ListControllerProvider implements Factory<SongListLoader> {
  private final ScreenModule module;

  private final Provider<MusicPlayerApplication> applicationProvider;

  private final Provider<DaoSession> databaseProvider;

  @Override
  public SongListLoader get() {
    return provideSongListController();
  }

  public ListControllerProvider(
      ScreenModule module,
      Provider<MusicPlayerApplication> applicationProvider,
      Provider<DaoSession> databaseProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.databaseProvider = databaseProvider;
  }

  /**
   * Resolves the application first, then the database, passes both to the module and rejects a
   * null result. With the component's cached database provider, the loader receives the same
   * session as every other consumer instead of opening its own.
   */
  public SongListLoader provideSongListController() {
    return Preconditions.checkNotNull(
        module.provideSongListController(applicationProvider.get(), databaseProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * This is what the component calls. It only stores the arguments, so creating the factory starts
   * no database work.
   */
  public static Factory<SongListLoader> create(
      ScreenModule module,
      Provider<MusicPlayerApplication> applicationProvider,
      Provider<DaoSession> databaseProvider) {
    return new ListControllerProvider(module, applicationProvider, databaseProvider);
  }
}
