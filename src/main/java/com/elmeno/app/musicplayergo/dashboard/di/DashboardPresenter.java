/*
 * Loads the dashboard's songs, playlists or folders off the main thread. It reacts to event-bus
 * messages by telling the callbacks fragment to refresh, show items or note a library change.
 * Construction restores the saved sort type and at once subscribes to library-change events;
 * observeEvents adds a second subscription for navigation and rename events. setMode picks which
 * list to load and also gates the playlist-only IndexHolder refresh. Every subscription is
 * collected in one list so that unsubscribeAll can stop them together.
 */
package com.elmeno.app.musicplayergo.dashboard.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.list.SongListLoader;
import com.elmeno.app.musicplayergo.model.Album;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.events.FolderInfo;
import com.elmeno.app.musicplayergo.utils.events.GroupCount;
import com.elmeno.app.musicplayergo.utils.events.GroupRef;
import com.elmeno.app.musicplayergo.utils.events.IndexHolder;
import com.elmeno.app.musicplayergo.utils.events.NameHolder;
import com.elmeno.app.musicplayergo.utils.events.SongHolder;
import com.elmeno.app.musicplayergo.utils.events.SongWrapper;
import com.elmeno.app.musicplayergo.utils.events.Spacer;
import com.elmeno.app.musicplayergo.utils.events.TitleHolder;
import com.elmeno.app.musicplayergo.utils.events.ViewGroupInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DashboardPresenter {
    private MediaRepository dataSource;
    private DashboardCallbacks callbacks;
    private RxBus eventBus;
    private DaoSession database;
    private SongListLoader listManager;
    private Context context;
    /**
     * Every subscription this presenter makes is appended here for unsubscribeAll: both bus
     * subscriptions and each load.
     */
    private List<Subscription> subscriptions = new ArrayList<>();
    /**
     * sortType mirrors the preference key sortType and is -1 when unset. mode stays 0 until
     * setMode or loadPlaylists sets it.
     */
    private int sortType = -1, mode;

    public DashboardPresenter(MediaRepository dataSource, DashboardCallbacks callbacks,
                              RxBus eventBus, DaoSession daoSession, SongListLoader listManager, Context context) {
        this.dataSource = dataSource;
        this.callbacks = callbacks;
        this.eventBus = eventBus;
        this.database = daoSession;
        this.listManager = listManager;
        this.context = context;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reading at construction gives the field a value before any getSortType call; -1 is the
        // default when the key is absent.
        sortType = preferences.getInt("sortType", -1);
        // Subscribing last ensures that callbacks and context, which the handler uses, are already
        // assigned.
        subscribeToEvents();
    }

    private void subscribeToEvents() {
        subscriptions.add(eventBus.observe()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (event instanceof TitleHolder) {
                            String title = ((TitleHolder) event).getTitle();
                            // Only the exact title scanAll triggers a refresh; any other
                            // TitleHolder is ignored.
                            if (title.equals("scanAll")) {
                                callbacks.refresh();
                            }
                        } else if (event instanceof NameHolder) {
                            String title = ((NameHolder) event).getName();
                            // Matches by substring against the localized song_added_playlist text,
                            // so a name with extra words around that text still counts.
                            if (title.contains(context.getString(R.string.song_added_playlist))) {
                                callbacks.onLibraryChanged();
                            }
                        } else if (event instanceof SongHolder || event instanceof SongWrapper) {
                            callbacks.onLibraryChanged();
                        }
                    }
                }));
    }

    /**
     * Each call adds another subscription, so calling it twice runs every handler twice per event.
     * Events not matched below are ignored.
     */
    public void observeEvents() {
        subscriptions.add(eventBus.observe().subscribeOn(new rx.internal.schedulers.ExecutorScheduler(AsyncTask.THREAD_POOL_EXECUTOR))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (event instanceof FolderInfo) {
                            int count = ((FolderInfo) event).getCount();
                            // A FolderInfo with count 1 is shown as a one-element list marked
                            // selected, with isFolder true. Any other count does nothing.
                            if (count == 1) {
                                Playlist playlist = ((FolderInfo) event).getFolder();
                                List<Playlist> list = new ArrayList<>();
                                playlist.setSelected(true);
                                list.add(playlist);
                                callbacks.showSongs(list, true);
                            }
                        } else if (event instanceof ViewGroupInfo) {
                            int position = ((ViewGroupInfo) event).getPosition();
                            // Position 2 shows the group unselected as a non-folder list, and
                            // position 1 saves a rename. Other positions are ignored.
                            if (position == 2) {
                                Playlist playlist = ((ViewGroupInfo) event).getGroup();
                                List<Playlist> list = new ArrayList<>();
                                playlist.setSelected(false);
                                list.add(playlist);
                                callbacks.showSongs(list, false);
                            } else if (position == 1) {
                                ViewGroupInfo info = (ViewGroupInfo) event;
                                renamePlaylist(info.getName(), info.getUri(), info.getGroup());
                            }
                        } else if (event instanceof GroupCount) {
                            int count = ((GroupCount) event).getCount();
                            if (count == 1) {
                                callbacks.showSong(((GroupCount) event).getGroup());
                            }
                        } else if (event instanceof GroupRef || event instanceof Spacer) {
                            callbacks.refresh();
                        } else if (mode == 1 && event instanceof IndexHolder) {
                            IndexHolder holder = (IndexHolder) event;
                            if (holder.getIndex() == 2)
                                callbacks.refresh();
                        }
                    }
                }));
    }

    /**
     * mode is stored before loading, so the IndexHolder check in observeEvents already sees it.
     * Values outside 0 to 2 are stored but load nothing.
     */
    public void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case 0:
                loadSongs();
                break;
            case 1:
                loadPlaylists();
                break;
            case 2:
                loadFolders();
                break;
        }
    }

    public void setSortType(int sortType) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getSortType sees the new value.
        preferences.edit().putInt("sortType", sortType).apply();
        this.sortType = sortType;
    }

    public void loadFolders() {
        Single single = Single.fromCallable(new Callable<List<Album>>() {
            @Override
            public List<Album> call() throws Exception {
                // Runs on the io scheduler. The result reaches callbacks.onEvent on the main
                // thread as a plain Object.
                return dataSource.getGroupedTracks();
            }
        });
        subscriptions.add(single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<List<Album>>() {
                    @Override
                    public void onSuccess(List<Album> list) {
                        callbacks.onEvent(list);
                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                }));
    }

    public int getSortType() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Re-reads the preference on every call and overwrites the field, so a value written
        // elsewhere to the same default preferences is picked up.
        this.sortType = preferences.getInt("sortType", -1);
        return sortType;
    }

    public void unsubscribeAll() {
        // Stops every subscription collected so far, including the bus listeners and any load
        // still running, so their handlers stop being called.
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
    }

    public void loadSongs() {
        Single single = Single.fromCallable(new Callable<List<Song>>() {
            @Override
            public List<Song> call() throws Exception {
                return dataSource.queryAllTracks();
            }
        });
        subscriptions.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber<List<Song>>() {
            @Override
            public void onSuccess(List<Song> list) {
                callbacks.onEvent(list);
            }

            @Override
            public void onError(Throwable error) {
                // Unlike the playlist and folder loads, a failure here is logged through Timber.
                timber.log.Timber.e(error);
            }
        }));
    }

    public void loadPlaylists() {
        // Set here as well as in setMode so direct calls still enable playlist-mode IndexHolder
        // refreshes.
        mode = 1;
        Subscription subscription = Single.fromCallable(new Callable<List<Playlist>>() {
            @Override
            public List<Playlist> call() throws Exception {
                // Reads playlists through the session's playlist DAO on the io scheduler. The list
                // reaches onEvent on the main thread.
                return dataSource.getPlaylists(database.getPlaylistDao());
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber<List<Playlist>>() {
                    @Override
                    public void onSuccess(List<Playlist> list) {
                        callbacks.onEvent(list);
                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                });
        subscriptions.add(subscription);
    }

    public void renamePlaylist(String name, Uri albumUri, Playlist playlist) {
        // Saves the new name and album URI under the playlist's id first, then updates the
        // in-memory object to match and shows it unselected as a non-folder list. The save runs on
        // the calling thread.
        dataSource.savePlaylist(database.getPlaylistDao(), name, albumUri, playlist.getId());
        List<Playlist> list = new ArrayList<>();
        playlist.setName(name);
        playlist.setSelected(false);
        list.add(playlist);
        callbacks.showSongs(list, false);
    }
}
