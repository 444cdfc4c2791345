/*
 * Supplies the application context from AppModule and fails with a NullPointerException if the
 * module returns null. Every get() goes back to the module; caching comes from the component's
 * wrapper.
 */
package com.elmeno.app.musicplayergo.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextProvider implements Factory<Context> {
  private final AppModule module;

  @Override
  public Context get() {
    return provideContext();
  }

  public ContextProvider(AppModule module) {
    this.module = module;
  }

  public Context provideContext() {
    return Preconditions.checkNotNull(
        module.provideContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(AppModule module) {
    return new ContextProvider(module);
  }
}
