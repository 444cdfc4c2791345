/*
 * Exposes AppModule.provideGson as a Provider. Each get() builds a new underscore-naming Gson and
 * rejects null; the component caches the first result.
 */
package com.elmeno.app.musicplayergo.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GsonProvider implements Factory<Gson> {
  private final AppModule module;

  @Override
  public Gson get() {
    return provideGson();
  }

  public GsonProvider(AppModule module) {
    this.module = module;
  }

  public Gson provideGson() {
    return Preconditions.checkNotNull(
        module.provideGson(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(AppModule module) {
    return new GsonProvider(module);
  }
}
