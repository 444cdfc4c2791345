/*
 * Loads the songs of a playlist or a folder off the main thread and hands them, with their summed
 * duration, to the view. It also listens on the event bus: a removal event deletes the song from
 * the playlist last passed to loadList and reloads, and an index-0 event only reloads.
 * subscribeEvents() must come before unsubscribe(), and loadList() should run before removals
 * arrive so the right playlist id is used.
 */
package com.elmeno.app.musicplayergo.list;

import android.util.Log;

import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.model.Album;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.BaseSongLoader;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.events.IndexHolder;
import com.elmeno.app.musicplayergo.utils.events.ResolverItemPair;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Single;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class ListMusicPresenter {

    private ListMusicView view;
    private SongListLoader songLoader;
    private MediaRepository dashboardController;
    private Subscription subscription;
    private RxBus eventBus;
    /**
     * Id of the playlist most recently passed to loadList; it stays -1 until then, and loadFolder
     * leaves it unchanged.
     */
    private int lastListId = -1;

    public ListMusicPresenter(ListMusicView listMusic, SongListLoader songLoader, MediaRepository dashboardController, RxBus eventBus) {
        this.view = listMusic;
        this.songLoader = songLoader;
        this.dashboardController = dashboardController;
        this.eventBus = eventBus;
    }


    public void loadList(Playlist playlist) {
        lastListId = playlist.getId();
        // Loading runs on the io scheduler, and the result is delivered on Android's main thread
        // through AndroidSchedulers.mainThread().
        Single.fromCallable(new Callable() {
            @Override
            public List<Song> call() throws Exception {
                return songLoader.getSongsForList(playlist);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.SingleSubscriber<List<Song>>() {
                    @Override
                    public void onSuccess(List<Song> songList) {
                        view.showSongs(songList);
                        // The total is the sum of each song's duration, e.g. songs of 180000 and
                        // 240000 give 420000; an empty list shows 0.
                        int duration = 0;
                        for (int i=0; i<songList.size(); i++){
                            duration += songList.get(i).getDuration();
                        }
                        view.showDuration(duration);
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
    }

    /**
     * Same flow as loadList, but the songs come from the folder path held in the album's key, and
     * a failure is logged with tag "err".
     */
    public void loadFolder(Album album) {
        Single.fromCallable(new Callable() {
            @Override
            public List<Song> call() throws Exception {
                return songLoader.getSongsInFolder(album.getKey());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.SingleSubscriber<List<Song>>() {
                    @Override
                    public void onSuccess(List<Song> songList) {
                        view.showSongs(songList);
                        int duration = 0;
                        for (int k=0; k<songList.size(); k++){
                            duration += songList.get(k).getDuration();
                        }
                        view.showDuration(duration);
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.w("err", error);
                    }
                });
    }

    public void subscribeEvents() {
        // The subscription is kept so unsubscribe() can stop this listener.
        subscription = eventBus.observe()
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof ResolverItemPair) {
                            // Deletes the event item's id from the playlist in lastListId through
                            // the event's resolver, then the view is refreshed.
                            BaseSongLoader.removeSongFromPlaylist(((ResolverItemPair) o).getResolver(),
                                    ((ResolverItemPair) o).getItem().getId(), lastListId);
                            view.reloadSongs();
                            // Index 2 does not match the index-0 branch below, so this listener
                            // does not reload again for its own post.
                            eventBus.post(new IndexHolder(2));
                        } else if (o instanceof IndexHolder && ((IndexHolder) o).getIndex() == 0) {
                            view.reloadSongs();
                        }
                    }
                });
    }

    public void unsubscribe() {
        // Throws if subscribeEvents() was never called, because subscription is only set there.
        subscription.unsubscribe();
    }
}
