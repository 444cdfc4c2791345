/*
 * Adapts DatabaseModule to the Provider interface. get() fetches the application from its
 * provider, hands it to provideDatabase and rejects a null session. Since the module opens a
 * database on every call, the component keeps this factory behind a caching provider so that one
 * session serves the whole app.
 */
package com.elmeno.app.musicplayergo.di.module;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.db.DaoSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DatabaseProvider implements Factory<DaoSession> {
  private final DatabaseModule module;

  private final Provider<MusicPlayerApplication> applicationProvider;

  @Override
  public DaoSession get() {
    return provideDatabase();
  }

  public DatabaseProvider(
      DatabaseModule module, Provider<MusicPlayerApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  /**
   * The application is resolved before the module runs, and any exception thrown while opening the
   * database propagates unchanged to whoever called get().
   */
  public DaoSession provideDatabase() {
    return Preconditions.checkNotNull(
        module.provideDatabase(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DaoSession> create(
      DatabaseModule module, Provider<MusicPlayerApplication> applicationProvider) {
    return new DatabaseProvider(module, applicationProvider);
  }
}
