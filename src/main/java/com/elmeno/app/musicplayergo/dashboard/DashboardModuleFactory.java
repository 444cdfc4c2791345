/*
 * Provides the DashboardView stored in a DashboardModule; get() and provideView() return the same
 * object every time, and create() wraps a module in a new factory used by DashboardComponentImpl.
 */
package com.elmeno.app.musicplayergo.dashboard;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DashboardModuleFactory implements dagger.internal.Factory<DashboardView> {
  private final DashboardModule module;

  public DashboardModuleFactory(DashboardModule module) {
    this.module = module;
  }

  @Override
  public DashboardView get() {
    return provideView();
  }

  public DashboardView provideView() {
    return dagger.internal.Preconditions.checkNotNull(module.getView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<DashboardView> create(DashboardModule module) {
    return new DashboardModuleFactory(module);
  }
}
