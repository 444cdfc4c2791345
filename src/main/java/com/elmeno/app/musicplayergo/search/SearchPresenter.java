/*
 * Runs the search screen's logic: it searches tracks and playlists off the main thread, keeps a
 * search history of unique names, and turns menu choices into player commands. It binds to
 * PlayerService when it is built, and the service reference stays null until onServiceConnected
 * runs, so every player call depends on that connection having arrived. Most commands travel
 * through the shared RxBus. Menu actions and views post events, and subscribeToEvents routes each
 * event by its type to handleMenuAction, the player or the view. Queue changes are posted as
 * SongListState and then saved through SongQueueHelper, so the stored queue follows what the
 * player holds.
 */
package com.elmeno.app.musicplayergo.search;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.core.MenuAction;
import com.elmeno.app.musicplayergo.core.actions.AddToPlaylistAction;
import com.elmeno.app.musicplayergo.core.actions.AddToQueueAction;
import com.elmeno.app.musicplayergo.core.actions.PlayNextAction;
import com.elmeno.app.musicplayergo.core.actions.PlaySearchedSongAction;
import com.elmeno.app.musicplayergo.core.actions.PlaySongAction;
import com.elmeno.app.musicplayergo.core.actions.ShareAction;
import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.db.RecentlyListened;
import com.elmeno.app.musicplayergo.db.SearchHistoryDao;
import com.elmeno.app.musicplayergo.list.SongListLoader;
import com.elmeno.app.musicplayergo.model.Library;
import com.elmeno.app.musicplayergo.model.PlayQueue;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.player.PlayerService;
import com.elmeno.app.musicplayergo.utils.BaseSongLoader;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.SongQueueHelper;
import com.elmeno.app.musicplayergo.utils.events.AlbumSongs;
import com.elmeno.app.musicplayergo.utils.events.FlagHolder;
import com.elmeno.app.musicplayergo.utils.events.ItemPair;
import com.elmeno.app.musicplayergo.utils.events.NameHolder;
import com.elmeno.app.musicplayergo.utils.events.OffsetHolder;
import com.elmeno.app.musicplayergo.utils.events.QueryHolder;
import com.elmeno.app.musicplayergo.utils.events.RangeList;
import com.elmeno.app.musicplayergo.utils.events.SongListState;
import com.elmeno.app.musicplayergo.utils.events.SongViewState;
import com.elmeno.app.musicplayergo.utils.events.ViewGroupInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class SearchPresenter implements ServiceConnection {

    private SearchScreen view;
    private DaoSession daoSession;
    private RxBus eventBus;
    private List<MenuAction> actions;
    private Subscription subscription;
    private PlayerService playerService;
    /**
     * Holds the result of bindService, so unbindPlayerService unbinds only a binding that was
     * actually made, and at most once.
     */
    private boolean bound;
    private MusicPlayerApplication application;
    private SongListLoader songFinder;
    private Context context;
    /**
     * The items of the last queue this presenter set or received in an ItemPair event; it is kept
     * so the same list can be saved.
     */
    private List<Song> queue;
    private MediaRepository mediaRepository;
    private SearchHistoryDao searchHistoryDao;

    public SearchPresenter(SearchScreen searchScreen, MusicPlayerApplication application,
                           DaoSession daoSession, RxBus bus, SongListLoader songListLoader,
                           MediaRepository mediaRepository) {
        this.view = searchScreen;
        this.application = application;
        searchHistoryDao = daoSession.getSearchHistoryDao();
        eventBus = bus;
        actions = new ArrayList<>();
        this.daoSession = daoSession;
        songFinder = songListLoader;
        // The actions are created here and given the bus, so their executions reach the subscriber
        // set up in subscribeToEvents.
        initActions();
        context = application.getApplicationContext();
        bindPlayerService();
        this.mediaRepository = mediaRepository;
    }

    public void startSearch(String query) {
        new SearchTask(query).execute();
    }

    public void saveSearch(String query, int type, int itemId) {
        // Every entry with the same name is deleted before the new one is inserted, so a repeated
        // query appears once in the history, as its newest entry.
        List<RecentlyListened> oldSearches = searchHistoryDao.queryBuilder()
                .where(SearchHistoryDao.Properties.historyName.eq(query))
                .build()
                .list();
        for (RecentlyListened old: oldSearches) {
            searchHistoryDao.delete(old);
        }
        RecentlyListened search = new RecentlyListened();
        search.setName(query);
        search.setDate(Calendar.getInstance().getTime());
        // The entry's type: 0 a typed query, 1 a song, 2 a playlist.
        search.setType(type);
        search.setItemId(itemId);
        searchHistoryDao.insert(search);
    }

    public void showHistory() {
        // The twenty highest ids are taken, highest first; showHistory gets an empty list when
        // nothing has been saved.
        List<RecentlyListened> histories = searchHistoryDao.queryBuilder()
                .orderDesc(SearchHistoryDao.Properties.id)
                .limit(20)
                .build()
                .list();
        view.showHistory(histories);
    }

    /**
     * Deletes the row by key, then removes the first list entry with that id and hands the list
     * back to the view; an id not in the list only affects the database.
     */
    public void removeSearchHistory(Long id, List<RecentlyListened> histories) {
        searchHistoryDao.deleteByKey(id);
        for (RecentlyListened listened: histories) {
            if (listened.getId().equals(id)) {
                histories.remove(listened);
                // The break ends the loop right after the removal, since removing an element from
                // a list while a for-each loop keeps iterating it would throw
                // ConcurrentModificationException.
                break;
            }
        }
        view.updateHistory(histories);
    }


    /**
     * itemId is a string resource id used as the action code; the item is cast to Song or Playlist
     * as each case expects, and an unknown code does nothing.
     */
    public void handleMenuAction(int itemId, final Parcelable item) {
        switch (itemId) {
            case R.string.play_song:
                playSong(((Song) item));
                break;
            case R.string.play_playlist:
                playPlaylist((Playlist) item);
                break;
            case R.string.share:
                view.shareSong((Song) item);
                break;
            case R.string.add_to_queue:
                // A playlist's songs, or the song, go to the end of the player's queue, as the
                // dashboard does; the player's queue is then saved.
                if (item instanceof Playlist) {
                    enqueuePlaylist((Playlist) item);
                } else if (getCurrentSong() == null) {
                    playSong((Song) item);
                } else {
                    playerService.getQueue().add((Song) item);
                    eventBus.post(new SongListState(playerService.getQueue(), playerService.getCurrentIndex(), false));
                }
                SongQueueHelper.saveSongQueue(daoSession.getSongQueueDao(), playerService.getQueue());
                break;
            case R.string.make_next:
                // Asking to play the current song next is refused with a toast, and nothing
                // changes.
                if (playerService.getCurrentSong() != null && ((Song) item).getId() == playerService.getCurrentSong().getId()) {
                    Toast.makeText(context, R.string.next_song_error, Toast.LENGTH_SHORT).show();
                    break;
                }

                playerService.addToQueue((Song) item);
                List<Song> q = playerService.getQueue();
                // A queue holding only the new song means nothing was queued before, so that song
                // starts playing.
                if (q.size() == 1) {
                    playSong(q.get(0));
                }
                // The loop finds the current song's position in the queue and posts the queue with
                // that position. For example, if the current song sits at index 2 of 5, the posted
                // state has index 2.
                for (int i = 0; i < q.size(); i++) {
                    if (playerService.getCurrentSong().getId() == q.get(i).getId()) {
                        eventBus.post(new SongListState(q, i, false));
                    }
                }
                String toast = ((Song) item).getArtist() + context.getString(R.string.is_next_song);
                Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
                break;
            case R.string.add_to_playlist:
                // Only a single song opens the chooser; lists of songs reach the chooser through a
                // QueryHolder event in subscribeToEvents.
                if (item instanceof Song) {
                    List<Song> songs = new ArrayList<>();
                    songs.add(((Song) item));
                    if (daoSession.getPlaylistDao() != null) {
                        view.showPlaylistChooser(songs);
                    }
                }
                break;
            case R.string.play_searched_song:
                playSearchedSong(((Song) item));
                break;
        }
    }


    /**
     * The list must hold at least the four leading entries, or subList throws
     * IndexOutOfBoundsException.
     */
    public List<Playlist> loadPlaylists(ContentResolver contentResolver, Context context) {
        List<Playlist> playlists
                = BaseSongLoader.getPlaylists(contentResolver, daoSession.getPlaylistDao(), context, null);
        // the four smart playlists at the top are left out
        return playlists.subList(4, playlists.size());
    }

    /**
     * Returns true only when the full playlist list, loaded with the DAO session, is longer than
     * the smart playlists alone, meaning at least one other playlist exists.
     */
    public boolean hasNewPlaylists() {
        List<Playlist> playlists
                = BaseSongLoader.getPlaylists(com.thefinestartist.utils.content.ContextUtil.getContentResolver(),
                daoSession.getPlaylistDao(),
                context,
                daoSession);

        List<Playlist> smartPlaylists
                = BaseSongLoader.getSmartPlaylists(context, daoSession, 1);
        if (playlists.size() - smartPlaylists.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With three recently added songs, the posted list holds four entries and index 3 points at
     * the chosen song. Only the chosen song is saved as the stored queue, and its artist is posted
     * as a NameHolder.
     */
    private void playSong(Song song) {
        List<Song> result = new ArrayList<>();
        result.addAll(songFinder.getRecentlyAddedSongs());
        // The chosen song goes at the end of the posted list, and its index there is posted as
        // the current position.
        result.add(song);
        playerService.playSong(song);
        eventBus.post(new SongListState(result, result.size() - 1, false));
        SongQueueHelper.saveSongAsQueue(daoSession.getSongQueueDao(), song);
        eventBus.post(new NameHolder(song.getArtist()));
    }

    /**
     * Plays nothing directly. It builds a queue with the chosen song at index 0 followed by the
     * recently added songs and posts it as an ItemPair; the ItemPair branch of subscribeToEvents
     * then starts playback at that index and saves the queue.
     */
    private void playSearchedSong(Song song) {
        List<Song> result = new ArrayList<>();
        PlayQueue queue = new PlayQueue();
        result.add(song);
        result.addAll(songFinder.getRecentlyAddedSongs());
        queue.setItems(result);
        eventBus.post(new ItemPair(queue, song, 0));
    }

    /**
     * An empty playlist leaves the player and the stored queue untouched. Otherwise playback
     * starts at the first song, and that song's artist is posted.
     */
    private void playPlaylist(Playlist playlist) {
        List<Song> songs = songFinder.getSongsForList(playlist);
        PlayQueue queue = new PlayQueue();

        if (songs.size() > 0) {
            queue.insertSongs(songs, 0);
            playerService.playPlaylistAt(queue, 0);
            setQueue(queue);
            eventBus.post(new NameHolder(songs.get(0).getArtist()));
        }
    }

    public Song getCurrentSong() {
        return playerService.getCurrentSong();
    }

    /**
     * Posts the items with index 0, matching playPlaylist starting at the first song, then keeps
     * and saves the same list.
     */
    public void setQueue(PlayQueue queue) {
        eventBus.post(new SongListState(queue.getItems(), 0, false));
        this.queue = queue.getItems();
        SongQueueHelper.saveSongQueue(daoSession.getSongQueueDao(), this.queue);
    }

    /**
     * With nothing playing, the playlist is played through playPlaylist, which loads its songs
     * again. Otherwise the songs are appended to the player's live queue, and the queue is
     * reposted with the current index unchanged.
     */
    private void enqueuePlaylist(Playlist playlist) {
        List<Song> songs = songFinder.getSongsForList(playlist);
        if (getCurrentSong() == null) {
            playPlaylist(playlist);
        } else {
            playerService.getQueue().addAll(songs);
            eventBus.post(new SongListState(playerService.getQueue(), playerService.getCurrentIndex(), false));
        }
        if (songs.size() > 0) {
            eventBus.post(new NameHolder(
                    songs.get(0).getArtist() + "2131230773"));
        }
    }

    /**
     * The isEmpty guard keeps repeated calls from adding the six actions twice.
     */
    private void initActions() {
        if (actions.isEmpty()) {
            actions.add(new PlayNextAction(eventBus));
            actions.add(new AddToQueueAction(eventBus));
            actions.add(new PlaySongAction(eventBus));
            actions.add(new AddToPlaylistAction(eventBus));
            actions.add(new ShareAction(eventBus));
            actions.add(new PlaySearchedSongAction(eventBus));
        }
    }

    /**
     * The presenter's view must be a SearchActivity, since the popup is built on it. Each menu
     * item id is the action's index in actions.
     */
    private void showMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(((SearchActivity) view), v);
        Menu popUpMenu = popupMenu.getMenu();

        for (int i = 0; i < actions.size(); i++) {
            final MenuAction action = actions.get(i);
            // Only actions enabled when the menu opens are shown.
            if (action.isEnabled()) {
                popUpMenu.add(0, i, 0, action.getTitle())
                        .setIcon(action.getIcon())
                        .setOnMenuItemClickListener(
                                new MenuItem.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {
                                        action.execute();
                                        return true;
                                    }
                                });
            }
        }

        popupMenu.show();
        // Dismissing the popup disables every action, so an action shows up in the next popup only
        // if it is enabled again before showMenu runs.
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                for (MenuAction menuAction : actions) {
                    menuAction.setEnabled(false);
                }
            }
        });
    }

    /**
     * Must be called before unsubscribeFromEvents, which uses the subscription stored here. Each
     * event is matched by type, the first matching branch wins, and events of other types are
     * ignored.
     */
    public void subscribeToEvents() {
        subscription = eventBus.observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof AlbumSongs) {
                    removeSearchHistory(((AlbumSongs) o).getAlbumId(), ((AlbumSongs) o).getTracks());
                } else if (o instanceof ItemPair) {
                    playerService.playPlaylistAt(((ItemPair) o).queue, ((ItemPair) o).index);
                    queue = ((ItemPair) o).queue.getItems();
                    SongQueueHelper.saveSongQueue(daoSession.getSongQueueDao(), queue);
                } else if (o instanceof OffsetHolder) {
                    view.saveQueryAndFinish();
                } else if (o instanceof SongViewState) {
                    showMenu(((SongViewState) o).getView());
                } else if (o instanceof ViewGroupInfo){
                    showMenu(((ViewGroupInfo) o).getView());
                } else if (o instanceof QueryHolder) {
                    // A QueryHolder is routed by what it carries: a single song first, then a
                    // parent item, and a list of songs only for add_to_playlist.
                    if (((QueryHolder) o).getSong() != null) {
                        handleMenuAction(((QueryHolder) o).getType(),
                                ((QueryHolder) o).getSong());
                    } else if (((QueryHolder) o).getParent() != null) {
                        handleMenuAction(((QueryHolder) o).getType(),
                                ((QueryHolder) o).getParent());
                    } else if (((QueryHolder) o).getSongs() != null) {
                        if (((QueryHolder) o).getType() == R.string.add_to_playlist) {
                            view.showPlaylistChooser(((QueryHolder) o).getSongs());
                        }
                    }
                } else if (o instanceof FlagHolder) {
                    view.showEmptyState(((FlagHolder) o).getFlags());
                } else if (o instanceof RangeList) {
                    setPlayerQueue(((RangeList) o));
                }
            }
        });
    }

    public void unsubscribeFromEvents() {
        subscription.unsubscribe();
    }

    private void setPlayerQueue(RangeList list) {
        playerService.setQueue(list.getSongs());
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. Binding completes later through
     * onServiceConnected, so playerService is not ready when the constructor returns.
     */
    private void bindPlayerService() {
        Intent startIntent = new Intent(context, PlayerService.class);
        bound = context.bindService(startIntent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to PlayerService.LocalBinder, so this connection works only with the
        // in-process binder PlayerService returns.
        playerService = ((PlayerService.LocalBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Losing the connection runs the same cleanup as an explicit unbind, which clears the
        // stale reference.
        unbindPlayerService();
    }

    /**
     * Calls made after the first one return early because bound is false. The service reference is
     * cleared before unbinding, so later player calls cannot reach a released service.
     */
    public void unbindPlayerService() {
        if (!bound) {
            return;
        }
        bound = false;
        playerService = null;
        context.unbindService(this);
    }

    public Playlist createPlaylist(ContentResolver resolver, String newName, List<Song> tracks) {
        return BaseSongLoader.createPlaylist(resolver, newName, tracks);
    }

    /**
     * The search runs on a background thread, and showResults runs on the main thread with the
     * returned Library. Each task gathers results in its own Library, and AsyncTask lets a task
     * run only once, so each query needs a new task.
     */
    public class SearchTask extends AsyncTask<Void, Void, Library> {

        private String query;
        private Library result = new Library();

        public SearchTask(String query) {
            this.query = query;
        }

        @Override
        protected Library doInBackground(Void... params) {
            return search(params);
        }

        @Override
        protected void onPostExecute(Library library) {
            showResults(library);
        }

        protected Library search(Void... params) {
            // All tracks are queried before the track search runs.
            mediaRepository.queryAllTracks();
            Song category = new Song();
            category.setArtist(String.valueOf(R.string.song));
            // The query is lowercased before both searches, so a query that differs only in letter
            // case finds the same results.
            query = query.toLowerCase();
            // The result list starts with a Song entry used as the songs' category heading,
            // followed by the matching tracks. A Playlist with id 0 then heads the matching
            // playlists.
            result.addSong(category);
            result.addSongs(mediaRepository.searchTracks(query));
            Playlist playlist = new Playlist(0, "Playlist", false);
            result.addPlaylist(playlist);
            result.addPlaylists(mediaRepository.searchPlaylists(query));
            return result;
        }

        protected void showResults(Library results) {
            view.showSearchResults(results);
        }

    }
}
