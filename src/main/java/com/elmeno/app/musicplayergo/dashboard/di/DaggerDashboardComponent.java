/*
 * Assembles the dashboard's dependency graph and injects it into the song, playlist and folder
 * fragments. A DashboardComponentBuilder must receive both a DashboardModule and an
 * ApplicationComponent before build, which runs initialize. initialize turns the application
 * component's getters into providers and chains them into a cached PresenterFactory. Every inject
 * call then takes the presenter from that cached provider, so all fragments injected by one
 * component share a single presenter, along with the callbacks object the module held. The event
 * bus and database given to fragments are read from the application component at injection time,
 * not cached.
 */
package com.elmeno.app.musicplayergo.dashboard.di;

import android.content.Context;

import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.dashboard.folder.FolderFragment;
import com.elmeno.app.musicplayergo.dashboard.folder.FolderFragmentInjector;
import com.elmeno.app.musicplayergo.dashboard.playlist.PlaylistFragment;
import com.elmeno.app.musicplayergo.dashboard.playlist.PlaylistFragmentInjector;
import com.elmeno.app.musicplayergo.dashboard.song.SonglistFragment;
import com.elmeno.app.musicplayergo.dashboard.song.SonglistFragmentSetters;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.di.ApplicationComponent;
import com.elmeno.app.musicplayergo.list.SongListLoader;
import com.elmeno.app.musicplayergo.utils.RxBus;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerDashboardComponent
        implements FragmentComponent {
    private Provider<MediaRepository> dataSourceProvider;
    private Provider<DashboardCallbacks> callbacksProvider;
    private Provider<RxBus> eventBusProvider;
    private Provider<DaoSession> databaseProvider;
    private Provider<SongListLoader> listManagerProvider;
    private Provider<Context> contextProvider;
    /**
     * Cached: the first get builds the presenter, which also subscribes to the bus. Later gets
     * return that same object.
     */
    private Provider<DashboardPresenter> presenterProvider;
    /**
     * Kept for the inject methods, which call its getters directly instead of going through the
     * providers above.
     */
    private ApplicationComponent appComponent;

    private DaggerDashboardComponent(DashboardComponentBuilder builder) {
        initialize(builder);
    }

    /**
     * Returns a fresh builder with neither dependency set, so build fails until both setters have
     * been called.
     */
    public static DashboardComponentBuilder builder() {
        return new DashboardComponentBuilder();
    }

    /**
     * Providers must be created before PresenterFactory, which receives them; the presenter and
     * callbacks providers are wrapped by DoubleCheck.provider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final DashboardComponentBuilder builder) {
        this.dataSourceProvider = new MediaRepositoryProvider(builder.appComponent);
        // Cached, so the presenter sees the callbacks from the first get. That get throws if the
        // module holds null.
        this.callbacksProvider = dagger.internal.DoubleCheck.provider(CallbacksFactory.create(builder.module));
        this.eventBusProvider = new EventBusProvider(builder.appComponent);
        this.databaseProvider = new DatabaseProvider(builder.appComponent);
        this.listManagerProvider = new ListManagerProvider(builder.appComponent);
        this.contextProvider = new ContextProvider(builder.appComponent);
        this.presenterProvider =
                dagger.internal.DoubleCheck.provider(
                        PresenterFactory.create(
                                builder.module,
                                dataSourceProvider,
                                callbacksProvider,
                                eventBusProvider,
                                databaseProvider,
                                listManagerProvider,
                                contextProvider));
        this.appComponent = builder.appComponent;
    }

    @Override
    public void inject(SonglistFragment fragment) {
        injectSonglist(fragment);
    }

    @Override
    public void inject(PlaylistFragment fragment) {
        injectPlaylist(fragment);
    }

    @Override
    public void inject(FolderFragment fragment) {
        injectFolder(fragment);
    }

    private SonglistFragment injectSonglist(SonglistFragment instance) {
        // The first injection of any fragment type builds the presenter; every later injection
        // reuses it.
        SonglistFragmentSetters.injectPresenter(instance, presenterProvider.get());
        // The bus comes from getEventBus; a null result fails injection at once.
        SonglistFragmentSetters.injectBus(instance, Preconditions.checkNotNull(appComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
        // Only the song list receives the database. A null from getDatabase throws
        // NullPointerException after the presenter and bus have already been set on the fragment.
        SonglistFragmentSetters.injectDatabase(instance, Preconditions.checkNotNull(appComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    private PlaylistFragment injectPlaylist(PlaylistFragment instance) {
        PlaylistFragmentInjector.setPresenter(instance, presenterProvider.get());
        // Playlist and folder fragments receive the bus through setActionHandler rather than
        // through a bus setter.
        PlaylistFragmentInjector.setActionHandler(instance, Preconditions.checkNotNull(appComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    private FolderFragment injectFolder(FolderFragment instance) {
        FolderFragmentInjector.setPresenter(instance, presenterProvider.get());
        FolderFragmentInjector.setActionHandler(instance, Preconditions.checkNotNull(appComponent.getEventBus(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    /**
     * Collects the two required inputs. Setters return the builder for chaining, and a second call
     * replaces the earlier value.
     */
    public static final class DashboardComponentBuilder {
        private DashboardModule module;

        private ApplicationComponent appComponent;

        private DashboardComponentBuilder() {
        }

        /**
         * Checks module before appComponent, so when both are missing the message names
         * DashboardModule. Each successful build yields a new component with its own cached
         * presenter.
         */
        public FragmentComponent build() {
            if (module == null) {
                throw new IllegalStateException(DashboardModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerDashboardComponent(this);
        }

        public DashboardComponentBuilder dashboardModule(DashboardModule module) {
            // checkNotNull makes a null module fail here with NullPointerException, not later in
            // build.
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public DashboardComponentBuilder appComponent(
                ApplicationComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }

    /**
     * Each adapter below calls the application component on every get with no caching. It throws
     * NullPointerException with the shared message when the getter returns null.
     */
    private static class ContextProvider
            implements Provider<Context> {
        private final ApplicationComponent appComponent;

        ContextProvider(ApplicationComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Context get() {
            return Preconditions.checkNotNull(
                    appComponent.getContext(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class DatabaseProvider
            implements Provider<DaoSession> {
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

    /**
     * Adapts getSongListController so it can be supplied where a SongListLoader is needed.
     */
    private static class ListManagerProvider
            implements Provider<SongListLoader> {
        private final ApplicationComponent appComponent;

        ListManagerProvider(ApplicationComponent appComponent) {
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
     * Supplies MediaRepository via getDashboardController.
     */
    private static class MediaRepositoryProvider
            implements Provider<MediaRepository> {
        private final ApplicationComponent appComponent;

        MediaRepositoryProvider(ApplicationComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public MediaRepository get() {
            return Preconditions.checkNotNull(
                    appComponent.getDashboardController(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Not cached, unlike the presenter and callbacks providers, so each presenter build reads
     * getEventBus again.
     */
    private static class EventBusProvider
            implements Provider<RxBus> {
        private final ApplicationComponent appComponent;

        EventBusProvider(ApplicationComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public RxBus get() {
            return Preconditions.checkNotNull(
                    appComponent.getEventBus(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }
}
