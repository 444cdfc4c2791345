/*
 * Supplies the app's default SharedPreferences. It resolves the application from its provider,
 * passes it to AppModule.provideSharedPreferences and rejects a null result with a
 * NullPointerException. Taking the application through the provider means the component's cached
 * application instance is the one used.
 */
package com.elmeno.app.musicplayergo.di.module;

import android.content.SharedPreferences;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SharedPreferencesProvider implements Factory<SharedPreferences> {
  private final AppModule module;

  private final Provider<MusicPlayerApplication> applicationProvider;

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences();
  }

  public SharedPreferencesProvider(
      AppModule module, Provider<MusicPlayerApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  /**
   * The application is resolved anew on each call; behind the component's caching wrapper this
   * runs only once.
   */
  public SharedPreferences provideSharedPreferences() {
    return Preconditions.checkNotNull(
        module.provideSharedPreferences(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(
      AppModule module, Provider<MusicPlayerApplication> applicationProvider) {
    return new SharedPreferencesProvider(module, applicationProvider);
  }
}
