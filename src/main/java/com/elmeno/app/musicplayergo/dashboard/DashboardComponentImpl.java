/*
 * Wires the dashboard screen's dependencies by hand. A DashboardComponentBuilder collects the
 * activity component and a DashboardModule, and build() rejects either one if it is missing.
 * initialize stores the component and wraps the module's factory as the view provider. inject then
 * fills the base activity fields through ActivityInjector and the dashboard fields through
 * DashboardActivityInjector, building a new MediaRepository and DashboardPresenter from the component's
 * getters on every call.
 */
package com.elmeno.app.musicplayergo.dashboard;

import com.elmeno.app.musicplayergo.base.ActivityComponent;
import com.elmeno.app.musicplayergo.base.ActivityInjector;

public final class DashboardComponentImpl implements DashboardComponent {
  /**
   * Yields the DashboardView held by the module; createPresenter takes it through get().
   */
  private javax.inject.Provider<DashboardView> dashboardViewProvider;

  private ActivityComponent appComponent;

  private DashboardComponentImpl(final DashboardComponentBuilder builder) {
    initialize(builder);
  }

  public static DashboardComponentBuilder builder() {
    return new DashboardComponentBuilder();
  }

  /**
   * Called twice per injection, so the base activity's module field and the dashboard's mediaRepository
   * hold two separate MediaRepository instances built from the same application, database, bus and
   * preferences.
   */
  @SuppressWarnings("unchecked")
  private MediaRepository createMediaRepository() {
    return new MediaRepository(
        dagger.internal.Preconditions.checkNotNull(appComponent.getApplication(), "Cannot return null from a non-@Nullable" + " component method"),
        dagger.internal.Preconditions.checkNotNull(appComponent.getDatabase(), "Cannot return null from a non-@Nullable component" + " method"),
        dagger.internal.Preconditions.checkNotNull(appComponent.getBus(), "Cannot return null from a non-@Nullable component method"),
        	dagger.internal.Preconditions.checkNotNull(appComponent.getPreferences(), "Cannot return null from a non-@Nullable component" + " method")   );
  }

  /**
   * Each call builds a new presenter around the provided view and the component's bus, database
   * and context.
   */
  private DashboardPresenter createPresenter() {
    return new DashboardPresenter(
        dashboardViewProvider.get(),
        dagger.internal.Preconditions.checkNotNull(appComponent.getBus(), "Cannot return null from a non-@Nullable component method"),
        dagger.internal.Preconditions.checkNotNull(appComponent.getDatabase(), "Cannot return null from a non-@Nullable component" + " method")
        ,dagger.internal.Preconditions.checkNotNull(appComponent.getContext(), "Cannot return null from a non-@Nullable component" + " method"));
  }

  @SuppressWarnings("unchecked")
  private void initialize(final DashboardComponentBuilder builder) {
    this.appComponent = builder.appComponent;
    this.dashboardViewProvider =
        dagger.internal.DoubleCheck.provider(DashboardModuleFactory.create(builder.dashboardModule));
  }

  @Override
  public void inject(final DashboardMusicActivity dashboardMusicActivity) {
    injectActivity(dashboardMusicActivity);
  }

  /**
   * Base fields are set before dashboard fields; bus and preferences come from the same getters
   * for both, while a new MediaRepository is created for each target field.
   */
  @SuppressWarnings("unchecked")
  private DashboardMusicActivity injectActivity(
      final DashboardMusicActivity instance) {
    ActivityInjector.injectComponent(instance, dagger.internal.Preconditions.checkNotNull(
        appComponent.getComponent(), "Cannot return null from a non-@Nullable component method"));
    ActivityInjector.injectBus(instance, dagger.internal.Preconditions.checkNotNull(
        appComponent.getBus(), "Cannot return null from a non-@Nullable component method"));
    ActivityInjector.injectPreferences(instance, dagger.internal.Preconditions.checkNotNull(
        appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    ActivityInjector.injectModule(instance,
        createMediaRepository());
    DashboardActivityInjector.injectPresenter(instance,
        createPresenter());
    DashboardActivityInjector.injectPreferences(instance, dagger.internal.Preconditions.checkNotNull(
        appComponent.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    DashboardActivityInjector.injectEventBus(instance, dagger.internal.Preconditions.checkNotNull(
        appComponent.getBus(), "Cannot return null from a non-@Nullable component method"));
    DashboardActivityInjector.injectMediaRepository(instance,
        createMediaRepository());
    return instance;
  }

  public static final class DashboardComponentBuilder {
    private ActivityComponent appComponent;

    private DashboardModule dashboardModule;

    private DashboardComponentBuilder() {
    }

    /**
     * dashboardModule is checked first, so when both are missing the exception names
     * DashboardModule.
     */
    public DashboardComponent build() {
      if (dashboardModule == null) {
        throw new IllegalStateException(DashboardModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(ActivityComponent.class.getCanonicalName() + " must be"
            + " set");
      }
      return new DashboardComponentImpl(this);
    }

    /**
     * Both setters return the builder for chaining, and a later call replaces the earlier value.
     */
    public DashboardComponentBuilder dashboardModule(
        final DashboardModule dashboardModule) {
      this.dashboardModule = dagger.internal.Preconditions.checkNotNull(dashboardModule);
      return this;
    }

    public DashboardComponentBuilder appComponent(final ActivityComponent appComponent) {
      this.appComponent = dagger.internal.Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
