/*
 * Builds the concrete graph behind ApplicationComponent. Builder collects the three modules,
 * build() creates the component, and initialize wires one provider per dependency. Each provider
 * is wrapped with DoubleCheck, so the first get() creates the object and every later call returns
 * that same instance for the life of this component. Accessors just call get() on those providers,
 * and each inject overload pushes provider values into the target through its static injector
 * class. Because providers are lazy, nothing, not even the database, is created until something
 * first asks for it.
 */
package com.elmeno.app.musicplayergo.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.SplashActivity;
import com.elmeno.app.musicplayergo.SplashActivityInjector;
import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.di.module.ApplicationProvider;
import com.elmeno.app.musicplayergo.di.module.AppModule;
import com.elmeno.app.musicplayergo.di.module.ContextProvider;
import com.elmeno.app.musicplayergo.di.module.DashboardProvider;
import com.elmeno.app.musicplayergo.di.module.DatabaseModule;
import com.elmeno.app.musicplayergo.di.module.DatabaseProvider;
import com.elmeno.app.musicplayergo.di.module.GsonProvider;
import com.elmeno.app.musicplayergo.di.module.ListControllerProvider;
import com.elmeno.app.musicplayergo.di.module.ScreenModule;
import com.elmeno.app.musicplayergo.di.module.SharedPreferencesProvider;
import com.elmeno.app.musicplayergo.di.module.EventBusProvider;
import com.elmeno.app.musicplayergo.list.SongListLoader;
import com.elmeno.app.musicplayergo.player.PlayerService;
import com.elmeno.app.musicplayergo.player.PlayerServiceInjector;
import com.elmeno.app.musicplayergo.player.PlayerWidget;
import com.elmeno.app.musicplayergo.player.PlayerWidgetInjector;
import com.elmeno.app.musicplayergo.player.PlayerWidgetSmall;
import com.elmeno.app.musicplayergo.player.PlayerWidgetSmallInjector;
import com.elmeno.app.musicplayergo.player.PlaylistFactoryInjector;
import com.elmeno.app.musicplayergo.player.PlaylistRemoteViewsFactory;
import com.elmeno.app.musicplayergo.preference.ScanService;
import com.elmeno.app.musicplayergo.preference.ScanServiceInjector;
import com.elmeno.app.musicplayergo.preference.SettingsActivity;
import com.elmeno.app.musicplayergo.preference.SettingsFragmentInjector;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Application component class for DI.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * All eight providers are assigned once in initialize and cache per component instance. Building
   * a second component would yield a second DAO session, bus, repository and so on.
   */
  private Provider<MusicPlayerApplication> applicationProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<Gson> gsonProvider;

  private Provider<DaoSession> databaseProvider;

  private Provider<RxBus> eventBusProvider;

  private Provider<Context> contextProvider;

  private Provider<SongListLoader> songListControllerProvider;

  private Provider<MediaRepository> dashboardControllerProvider;

  /**
   * Private, so build() is the only way in, and it fills default modules before calling here.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.applicationProvider = DoubleCheck.provider(ApplicationProvider.create(builder.appModule));

    this.sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesProvider.create(builder.appModule, applicationProvider));

    this.gsonProvider = DoubleCheck.provider(GsonProvider.create(builder.appModule));

    this.databaseProvider = DoubleCheck.provider(DatabaseProvider.create(builder.databaseModule, applicationProvider));

    this.eventBusProvider = DoubleCheck.provider(EventBusProvider.create(builder.appModule));

    this.contextProvider = DoubleCheck.provider(ContextProvider.create(builder.appModule));

    // Because applicationProvider and databaseProvider are cached, the loader gets the same
    // DaoSession that getDatabase returns, not a fresh one.
    this.songListControllerProvider = DoubleCheck.provider(ListControllerProvider.create(builder.screenModule, applicationProvider, databaseProvider));

    // On first get(), DashboardProvider resolves application, database, bus and preferences in
    // that order, reusing any already cached.
    this.dashboardControllerProvider = DoubleCheck.provider(DashboardProvider.create(builder.screenModule, applicationProvider, databaseProvider, eventBusProvider, sharedPreferencesProvider));
  }

  /**
   * Each accessor delegates to a cached provider, so repeated calls and injected fields all see
   * one object per type.
   */
  @Override
  public SharedPreferences getSharedPreferences() {
    return sharedPreferencesProvider.get();
  }

  @Override
  public MusicPlayerApplication getApplication() {
    return applicationProvider.get();
  }

  @Override
  public DaoSession getDatabase() {
    return databaseProvider.get();
  }

  @Override
  public RxBus getEventBus() {
    return eventBusProvider.get();
  }

  @Override
  public Context getContext() {
    return contextProvider.get();
  }

  @Override
  public SongListLoader getSongListController() {
    return songListControllerProvider.get();
  }

  @Override
  public MediaRepository getDashboardController() {
    return dashboardControllerProvider.get();
  }

  @Override
  public void inject(PlayerService object) {
    injectPlayerService(object);
  }

  @Override
  public void inject(SplashActivity object) {
    injectSplashActivity(object);
  }

  @Override
  public void inject(PlaylistRemoteViewsFactory object) {
    injectPlaylistRemoteViewsFactory(object);
  }

  @Override
  public void inject(PlayerWidget object) {
    injectPlayerWidget(object);
  }

  @Override
  public void inject(PlayerWidgetSmall object) {
    injectPlayerWidgetSmall(object);
  }

  @Override
  public void inject(SettingsActivity.SettingsFragment object) {
    injectSettingsFragment(object);
  }

  @Override
  public void inject(ScanService object) {
    injectScanService(object);
  }

  /**
   * A trace of the case where this is the first injection: eventBusProvider creates the bus and
   * databaseProvider opens the database. dashboardControllerProvider then reuses the cached
   * application, database and bus and creates the preferences. The final preferences get() returns
   * that same cached instance.
   */
  private PlayerService injectPlayerService(PlayerService instance) {
    PlayerServiceInjector.injectEventBus(instance, eventBusProvider.get());
    PlayerServiceInjector.injectDatabase(instance, databaseProvider.get());
    PlayerServiceInjector.injectApplication(instance, applicationProvider.get());
    PlayerServiceInjector.injectDashboard(instance, dashboardControllerProvider.get());
    PlayerServiceInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * The splash activity receives only the DAO session, which opens the database on first use.
   */
  private SplashActivity injectSplashActivity(SplashActivity instance) {
    SplashActivityInjector.setDaoSession(instance, databaseProvider.get());
    return instance;
  }

  /**
   * The bus is passed to the injector method named injectEventBus.
   */
  private PlaylistRemoteViewsFactory injectPlaylistRemoteViewsFactory(PlaylistRemoteViewsFactory instance) {
    PlaylistFactoryInjector.injectEventBus(instance, eventBusProvider.get());
    PlaylistFactoryInjector.injectDatabase(instance, databaseProvider.get());
    PlaylistFactoryInjector.injectApplication(instance, applicationProvider.get());
    PlaylistFactoryInjector.injectDashboard(instance, dashboardControllerProvider.get());
    return instance;
  }

  /**
   * Both widget types receive the same four instances, so they read the same repository and
   * preferences as the player service.
   */
  private PlayerWidget injectPlayerWidget(PlayerWidget instance) {
    PlayerWidgetInjector.injectApplication(instance, applicationProvider.get());
    PlayerWidgetInjector.injectDatabase(instance, databaseProvider.get());
    PlayerWidgetInjector.injectDashboard(instance, dashboardControllerProvider.get());
    PlayerWidgetInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    return instance;
  }

  private PlayerWidgetSmall injectPlayerWidgetSmall(PlayerWidgetSmall instance) {
    PlayerWidgetSmallInjector.injectApplication(instance, applicationProvider.get());
    PlayerWidgetSmallInjector.injectDatabase(instance, databaseProvider.get());
    PlayerWidgetSmallInjector.injectDashboard(instance, dashboardControllerProvider.get());
    PlayerWidgetSmallInjector.injectPreferences(instance, sharedPreferencesProvider.get());
    return instance;
  }

  /**
   * The settings fragment and the scan service receive only the bus, the same RxBus instance the
   * player objects get.
   */
  private SettingsActivity.SettingsFragment injectSettingsFragment(SettingsActivity.SettingsFragment instance) {
    SettingsFragmentInjector.injectEventBus(instance, eventBusProvider.get());
    return instance;
  }

  private ScanService injectScanService(ScanService instance) {
    ScanServiceInjector.injectEventBus(instance, eventBusProvider.get());
    return instance;
  }

  /**
   * Only the app module is required, because build() supplies no-argument defaults for the other
   * two.
   */
  public static final class Builder {
    private AppModule appModule;

    private DatabaseModule databaseModule;

    private ScreenModule screenModule;

    private Builder() {
    }

    /**
     * Throws IllegalStateException if setAppModule was never called. Calling build() twice
     * produces two independent components, each with its own caches.
     */
    public ApplicationComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }

      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }

      if (screenModule == null) {
        this.screenModule = new ScreenModule();
      }

      return new DaggerApplicationComponent(this);
    }

    /**
     * checkNotNull throws NullPointerException on null, so null cannot be used to fall back to the
     * default module.
     */
    public Builder setDatabaseModule(DatabaseModule databaseModule) {
      this.databaseModule = Preconditions.checkNotNull(databaseModule);
      return this;
    }

    public Builder setAppModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder setScreenModule(ScreenModule screenModule) {
      this.screenModule = Preconditions.checkNotNull(screenModule);
      return this;
    }
  }
}
