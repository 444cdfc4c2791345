/*
 * Exposes AppModule.provideEventBus as a Provider. Each call here yields a brand-new RxBus, so
 * publishers and subscribers share one bus only because the component caches the first result.
 */
package com.elmeno.app.musicplayergo.di.module;

import com.elmeno.app.musicplayergo.utils.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventBusProvider implements Factory<RxBus> {
  private final AppModule module;

  @Override
  public RxBus get() {
    return provideEventBus();
  }

  public EventBusProvider(AppModule module) {
    this.module = module;
  }

  public RxBus provideEventBus() {
    return Preconditions.checkNotNull(
        module.provideEventBus(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RxBus> create(AppModule module) {
    return new EventBusProvider(module);
  }
}
