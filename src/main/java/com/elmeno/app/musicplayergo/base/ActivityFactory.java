/*
 * Exposes the PlaybackController held by an ActivityModule to the injection graph. Each get
 * returns the module's same controller and throws if it is null.
 */
package com.elmeno.app.musicplayergo.base;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityFactory implements Factory<PlaybackController> {
  private final ActivityModule module;

  public ActivityFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public PlaybackController get() {
    return provideModule();
  }

  public PlaybackController provideModule() {
    return Preconditions.checkNotNull(module.getModule(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as the constructor, typed as Factory.
   */
  public static Factory<PlaybackController> create(ActivityModule module) {
    return new ActivityFactory(module);
  }
}
