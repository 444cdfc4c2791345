/*
 * Wires a ListMusicActivity's dependencies from an ActivityComponent and a ListModule. The Builder
 * collects both, build checks that they are present, and initialize stores the component and a
 * memoized view provider. inject then fills the activity: first the fields set through
 * ActivityInjector, then those set through ListMusicActivityInjector. On the way it creates a
 * presenter, a song loader and media repositories. Every value taken from the application
 * component is checked for null before use.
 */
package com.elmeno.app.musicplayergo.list;

import com.elmeno.app.musicplayergo.base.ActivityComponent;
import com.elmeno.app.musicplayergo.base.ActivityInjector;
import com.elmeno.app.musicplayergo.dashboard.MediaRepository;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerListMusicComponent implements ListMusicComponent {
  /**
   * Wrapped in DoubleCheck, so the ListModule factory runs once and every later get returns the
   * same view.
   */
  private Provider<ListMusicView> viewProvider;

  private ActivityComponent applicationComponent;

  private DaggerListMusicComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a fresh MediaRepository on each call. One inject reaches this three times, twice
   * directly and once through createPresenter, so the activity's fields and the presenter get
   * separate instances.
   */
  private MediaRepository createDashboard() {
    return new MediaRepository(
        Preconditions.checkNotNull(applicationComponent.getApplication(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(applicationComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(applicationComponent.getBus(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(
            applicationComponent.getPreferences(),
            "Cannot return null from a non-@Nullable component method"));
  }

  private SongListLoader createDataSource() {
    return new SongListLoader(Preconditions.checkNotNull(applicationComponent.getApplication(), "Cannot return null from a non-@Nullable component method"), Preconditions.checkNotNull(applicationComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * The presenter gets the single memoized view, a new SongListLoader over the application and
   * database, a new MediaRepository and the bus.
   */
  private ListMusicPresenter createPresenter() {
    return new ListMusicPresenter(
        viewProvider.get(),
        createDataSource(),
        createDashboard(),
        Preconditions.checkNotNull(
            applicationComponent.getBus(),
            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Runs from the private constructor, so both fields are set by the time build returns.
   */
  private void initialize(final Builder builder) {
    this.applicationComponent = builder.applicationComponent;
    this.viewProvider =
        DoubleCheck.provider(ListModuleDatabaseFactory.create(builder.listModule));
  }

  @Override
  public void inject(ListMusicActivity listMusicActivity) {
    injectMembers(listMusicActivity);
  }

  /**
   * A null returned by the application component throws NullPointerException with the given
   * message before the remaining fields are set, leaving the activity partly injected.
   */
  private ListMusicActivity injectMembers(ListMusicActivity listMusicActivity) {
    ActivityInjector.injectComponent(
        listMusicActivity,
        Preconditions.checkNotNull(
            applicationComponent.getComponent(),
            "Cannot return null from a non-@Nullable component method"));
    ActivityInjector.injectBus(
        listMusicActivity,
        Preconditions.checkNotNull(
            applicationComponent.getBus(),
            "Cannot return null from a non-@Nullable component method"));
    ActivityInjector.injectPreferences(
        listMusicActivity,
        Preconditions.checkNotNull(
            applicationComponent.getPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    ActivityInjector.injectModule(listMusicActivity, createDashboard());
    ListMusicActivityInjector.injectPresenter(listMusicActivity, createPresenter());
    ListMusicActivityInjector.injectEventBus(
        listMusicActivity,
        Preconditions.checkNotNull(
            applicationComponent.getBus(),
            "Cannot return null from a non-@Nullable component method"));
    ListMusicActivityInjector.injectDatabaseManager(
        listMusicActivity,
        Preconditions.checkNotNull(
            applicationComponent.getDatabase(),
            "Cannot return null from a non-@Nullable component method"));
    ListMusicActivityInjector.injectDashboardController(
        listMusicActivity,
        createDashboard());
    return listMusicActivity;
  }

  public static final class Builder {
    private ListModule listModule;

    private ActivityComponent applicationComponent;

    private Builder() {
    }

    /**
     * Both setters must have been called; a missing module or component fails here with an
     * IllegalStateException naming its type, rather than later during injection.
     */
    public ListMusicComponent build() {
      if (listModule == null) {
        throw new IllegalStateException(ListModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerListMusicComponent(this);
    }

    public Builder listModule(ListModule listModule) {
      // Null is rejected at once with a NullPointerException.
      this.listModule = Preconditions.checkNotNull(listModule);
      return this;
    }

    public Builder applicationComponent(ActivityComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }
}
