/*
 * Provides the DashboardView stored in a DashboardModule; b() and provideView() return the same
 * object every time, and create() wraps a module in a new factory used by DashboardComponentImpl.
 */
package com.elmeno.app.musicplayergo.dashboard;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DashboardModuleFactory implements a.a.b_2<DashboardView> {
  private final DashboardModule module;

  public DashboardModuleFactory(DashboardModule module) {
    this.module = module;
  }

  @Override
  public DashboardView b() {
    return provideView();
  }

  public DashboardView provideView() {
    return a.a.c_2.a(module.getView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.b_2<DashboardView> create(DashboardModule module) {
    return new DashboardModuleFactory(module);
  }
}
