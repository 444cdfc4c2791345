/*
 * Builds the dependency graph for one activity from an ActivityModule and an ApplicationComponent
 * supplied through its builder. A MusicPlaybackManager is built from the PlaybackController that
 * ActivityFactory makes from the module. It also gets the event bus, context, DaoSession,
 * MediaRepository, SongListLoader and SharedPreferences, each pulled from the application
 * component. DoubleCheck keeps one PlaybackController and one MusicPlaybackManager per component,
 * while the other dependencies are requested from the application component again on each use.
 * Both builder inputs must be set before build(), and inject() then fills a BaseMusicActivity from
 * this same graph.
 */
package com.elmeno.app.musicplayergo.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.di.ApplicationComponent;
import com.elmeno.app.musicplayergo.list.SongListLoader;
import com.elmeno.app.musicplayergo.utils.RxBus;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BaseActivityComponent implements ActivityComponent {
  /**
   * Wrapped in DoubleCheck, so the module's controller is made on the first get() and reused after
   * that. It must be assigned before presenterProvider, because presenterProvider receives this
   * field.
   */
  private Provider<PlaybackController> playbackControllerProvider;

  /**
   * The accessor methods and injectActivity read straight from this field rather than through the
   * provider fields.
   */
  private ApplicationComponent appComponent;

  private Provider<RxBus> eventBusProvider;

  private Provider<Context> contextProvider;

  private Provider<DaoSession> databaseProvider;

  private Provider<MediaRepository> dashboardManagerProvider;

  private Provider<SongListLoader> playlistManagerProvider;

  private Provider<SharedPreferences> preferencesProvider;

  /**
   * Cached, so getComponent() and inject() hand out the same MusicPlaybackManager for as long as
   * this component lives.
   */
  private Provider<MusicPlaybackManager> presenterProvider;

  private BaseActivityComponent(BaseActivityComponentBuilder builder) {
    initialize(builder);
  }

  public static BaseActivityComponentBuilder builder() {
    return new BaseActivityComponentBuilder();
  }

  /**
   * Order matters here: the provider fields are still null until they are assigned, and each is
   * captured by value in the ComponentFactory.create call at the end.
   */
  private void initialize(final BaseActivityComponentBuilder builder) {
    this.playbackControllerProvider =
        dagger.internal.DoubleCheck.provider(ActivityFactory.create(builder.baseModule));
    this.appComponent = builder.appComponent;
    this.eventBusProvider = new EventBusProvider(builder.appComponent);
    this.contextProvider = new ContextProvider(builder.appComponent);
    this.databaseProvider = new DatabaseProvider(builder.appComponent);
    this.dashboardManagerProvider = new DashboardManagerProvider(builder.appComponent);
    this.playlistManagerProvider = new PlaylistManagerProvider(builder.appComponent);
    this.preferencesProvider = new PreferencesProvider(builder.appComponent);
    // The factory receives providers rather than values, so no dependency is fetched until the
    // manager is first requested.
    this.presenterProvider =
        dagger.internal.DoubleCheck.provider(
            ComponentFactory.create(
                builder.baseModule,
                playbackControllerProvider,
                eventBusProvider,
                contextProvider,
                databaseProvider,
                dashboardManagerProvider,
                playlistManagerProvider,
                preferencesProvider));
  }

  @Override
  public Context getContext() {
    // checkNotNull throws a NullPointerException with this message if the application component
    // returns null, so none of these accessors returns null.
    return Preconditions.checkNotNull(
        appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public MusicPlaybackManager getComponent() {
    // The first call here or in inject() builds both the PlaybackController and the
    // MusicPlaybackManager; later calls return the cached one.
    return presenterProvider.get();
  }

  @Override
  public MusicPlayerApplication getApplication() {
    return Preconditions.checkNotNull(
        appComponent.getApplication(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public RxBus getBus() {
    return Preconditions.checkNotNull(
        appComponent.getEventBus(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public DaoSession getDatabase() {
    return Preconditions.checkNotNull(
        appComponent.getDatabase(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SharedPreferences getPreferences() {
    return Preconditions.checkNotNull(
        appComponent.getSharedPreferences(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public void inject(BaseMusicActivity activity) {
    injectActivity(activity);
  }

  /**
   * Sets four fields on the activity: the cached MusicPlaybackManager, the bus, the preferences
   * and the MediaRepository from getDashboardController(). It returns the instance it was given,
   * and inject() ignores that return value.
   */
  private BaseMusicActivity injectActivity(BaseMusicActivity instance) {
    ActivityInjector.injectComponent(instance, presenterProvider.get());
    ActivityInjector.injectBus(
        instance,
        Preconditions.checkNotNull(
            appComponent.getEventBus(),
            "Cannot return null from a non-@Nullable component method"));
    ActivityInjector.injectPreferences(
        instance,
        Preconditions.checkNotNull(
            appComponent.getSharedPreferences(),
            "Cannot return null from a non-@Nullable component method"));
    ActivityInjector.injectModule(
        instance,
        Preconditions.checkNotNull(
            appComponent.getDashboardController(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * This and each nested provider below defer to the application component on every get() and add
   * no caching. So whether repeated calls share an instance depends on the application component.
   */
  private static class PreferencesProvider implements Provider<SharedPreferences> {
    private final ApplicationComponent appComponent;

    PreferencesProvider(ApplicationComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SharedPreferences get() {
      return Preconditions.checkNotNull(
          appComponent.getSharedPreferences(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class PlaylistManagerProvider implements Provider<SongListLoader> {
    private final ApplicationComponent appComponent;

    PlaylistManagerProvider(ApplicationComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public SongListLoader get() {
      return Preconditions.checkNotNull(
          appComponent.getSongListController(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Draws from the same accessor that injectActivity uses for injectModule.
   */
  private static class DashboardManagerProvider implements Provider<MediaRepository> {
    private final ApplicationComponent appComponent;

    DashboardManagerProvider(ApplicationComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MediaRepository get() {
      return Preconditions.checkNotNull(
          appComponent.getDashboardController(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class DatabaseProvider implements Provider<DaoSession> {
    private final ApplicationComponent appComponent;

    DatabaseProvider(ApplicationComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public DaoSession get() {
      return Preconditions.checkNotNull(
          appComponent.getDatabase(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ContextProvider implements Provider<Context> {
    private final ApplicationComponent appComponent;

    ContextProvider(ApplicationComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Context get() {
      return Preconditions.checkNotNull(
          appComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class EventBusProvider implements Provider<RxBus> {
    private final ApplicationComponent appComponent;

    EventBusProvider(ApplicationComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RxBus get() {
      return Preconditions.checkNotNull(
          appComponent.getEventBus(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * A null argument to either setter throws a NullPointerException at once. build() checks
   * baseModule first, then appComponent.
   */
  public static final class BaseActivityComponentBuilder {
    private ActivityModule baseModule;

    private ApplicationComponent appComponent;

    private BaseActivityComponentBuilder() {}

    public ActivityComponent build() {
      // For example, builder().appComponent(app).build() fails here with the canonical name of
      // ActivityModule followed by " must be set".
      if (baseModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      // Each call makes a new component with its own cached MusicPlaybackManager, even when the
      // same builder is used again.
      return new BaseActivityComponent(this);
    }

    public BaseActivityComponentBuilder baseModule(ActivityModule baseModule) {
      this.baseModule = Preconditions.checkNotNull(baseModule);
      return this;
    }

    public BaseActivityComponentBuilder appComponent(ApplicationComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
