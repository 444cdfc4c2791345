/*
 * Adapts AppModule.provideApplication to the Provider interface. get() asks the module on every
 * call and rejects a null result with a NullPointerException carrying the message shown. It caches
 * nothing itself; the component wraps it to share one instance.
 */
package com.elmeno.app.musicplayergo.di.module;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationProvider implements Factory<MusicPlayerApplication> {
  private final AppModule module;

  @Override
  public MusicPlayerApplication get() {
    return provideApplication();
  }

  public ApplicationProvider(AppModule module) {
    this.module = module;
  }

  public MusicPlayerApplication provideApplication() {
    return Preconditions.checkNotNull(
        module.provideApplication(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MusicPlayerApplication> create(AppModule module) {
    return new ApplicationProvider(module);
  }
}
