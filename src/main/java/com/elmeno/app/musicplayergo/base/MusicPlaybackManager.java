/*
 * Connects the screens to the bound player service: it binds to the service, listens on the event
 * bus, and turns each event into service calls, controller updates and queue writes to the
 * database. Events arrive through the subscriptions made in subscribeToBus, and the main
 * subscriber dispatches on the event's type. Popup menus and menu-action requests pass only when
 * selection mode is off or the request is enabled. Menu requests go through handleMenuAction,
 * which plays, enqueues, deletes or shares songs, folders and playlists and saves the resulting
 * queue, while a main-thread handler runs a once-a-second progress loop during playback. Callers
 * bind, subscribe, and call release when done; most methods need the service to have connected
 * first.
 */
package com.elmeno.app.musicplayergo.base;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.core.MenuAction;
import com.elmeno.app.musicplayergo.core.actions.AddToPlaylistAction;
import com.elmeno.app.musicplayergo.core.actions.AddToQueueAction;
import com.elmeno.app.musicplayergo.core.actions.DeletePlaylistAction;
import com.elmeno.app.musicplayergo.core.actions.DeleteSongAction;
import com.elmeno.app.musicplayergo.core.actions.MakeNextAction;
import com.elmeno.app.musicplayergo.core.actions.PlayNextAction;
import com.elmeno.app.musicplayergo.core.actions.PlaySongAction;
import com.elmeno.app.musicplayergo.core.actions.RemoveFromPlaylistAction;
import com.elmeno.app.musicplayergo.core.actions.ShareAction;
import com.elmeno.app.musicplayergo.core.actions.ShuffleAction;
import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.db.RecentlyListenedDao;
import com.elmeno.app.musicplayergo.db.SongQueue;
import com.elmeno.app.musicplayergo.list.SongListLoader;
import com.elmeno.app.musicplayergo.model.Album;
import com.elmeno.app.musicplayergo.model.PlayQueue;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.player.PlayerService;
import com.elmeno.app.musicplayergo.player.PlayerServiceConnector;
import com.elmeno.app.musicplayergo.utils.BaseSongLoader;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.SongQueueHelper;
import com.elmeno.app.musicplayergo.utils.events.GroupCount;
import com.elmeno.app.musicplayergo.utils.events.IdHolder;
import com.elmeno.app.musicplayergo.utils.events.ItemPair;
import com.elmeno.app.musicplayergo.utils.events.ItemView;
import com.elmeno.app.musicplayergo.utils.events.ModeHolder;
import com.elmeno.app.musicplayergo.utils.events.NameHolder;
import com.elmeno.app.musicplayergo.utils.events.Placeholder;
import com.elmeno.app.musicplayergo.utils.events.QueryHolder;
import com.elmeno.app.musicplayergo.utils.events.RangeList;
import com.elmeno.app.musicplayergo.utils.events.ResolverItemPair;
import com.elmeno.app.musicplayergo.utils.events.SongHolder;
import com.elmeno.app.musicplayergo.utils.events.SongListState;
import com.elmeno.app.musicplayergo.utils.events.SongViewState;
import com.elmeno.app.musicplayergo.utils.events.SongWrapper;
import com.elmeno.app.musicplayergo.utils.events.Header;
import com.elmeno.app.musicplayergo.utils.events.SongContainer;
import com.elmeno.app.musicplayergo.utils.events.Toggle;
import com.elmeno.app.musicplayergo.utils.events.ViewGroupInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Subscription;
import rx.functions.Action1;

public class MusicPlaybackManager implements ServiceConnection {

    /**
     * Set true by bind before the service connects and false by unbind, so it can be true while
     * playerService is still null; the progress loop checks both.
     */
    private boolean bound;
    private Context context;
    /**
     * Handle returned by PlayerServiceConnector.bind and passed back to unbind; release sets it to
     * null after unbinding.
     */
    PlayerServiceConnector.ServiceHandle playerBinding;
    /**
     * Null until onServiceConnected and again after release; only isPlaying, seekTo,
     * getCurrentSong, resumeIfPaused and the progress loop check for null, so every other method
     * needs a connected service.
     */
    private PlayerService playerService;
    /**
     * subscription carries the main event dispatch; unbindSubscription reacts only to Placeholder
     * events and is the one cancelled by unbind.
     */
    private Subscription subscription, unbindSubscription;
    private MediaRepository libraryProvider;
    private Handler mainHandler;
    private List<MenuAction> menuItems;
    private DaoSession daoSession;
    private SongListLoader listManager;
    private PlaybackController playbackController;
    /**
     * When true, the bus subscriber lets only enabled QueryHolder events through to the menu
     * handling, and showPopupMenu shows nothing.
     */
    private boolean selectionMode;
    /**
     * Items of the queue last handed to the controller by an ItemPair event or setQueue.
     */
    private List<Song> songs;
    private SharedPreferences preferences;
    private RxBus eventBus;

    // Pushes the playback position to the controller once a second while playing
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The loop ends on its own once the service is unbound, missing or paused; the Toggle
            // and SongWrapper events and onServiceConnected post it again to restart it.
            if (bound && playerService != null && playerService.isPlaying()) {
                playbackController.updateProgress(playerService.getCurrentPosition());
                mainHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Only the most recent SongWrapper thread is kept, so release can interrupt that one.
     */
    private Thread workerThread;

    public MusicPlaybackManager(PlaybackController controller, RxBus eventBus, Context context,
                                DaoSession daoSession, MediaRepository libraryProvider, SongListLoader listManager,
                                SharedPreferences preferences) {
        playbackController = controller;
        this.eventBus = eventBus;
        this.context = context;
        this.daoSession = daoSession;
        this.libraryProvider = libraryProvider;
        // Bound to the main looper, so the progress loop runs on the UI thread even when it is
        // posted from a worker thread.
        mainHandler = new Handler(Looper.getMainLooper());
        menuItems = new ArrayList<>();
        this.listManager = listManager;
        this.preferences = preferences;
        initMenuItems();
    }

    /**
     * The isEmpty guard keeps a second call from adding duplicates. The order here is the popup
     * order, and each action's index becomes its menu item id.
     */
    private void initMenuItems() {
        if (menuItems.isEmpty()) {
            menuItems.add(new PlayNextAction(eventBus));
            menuItems.add(new ShuffleAction(eventBus));
            menuItems.add(new AddToQueueAction(eventBus));
            menuItems.add(new DeletePlaylistAction(eventBus, context));
            menuItems.add(new DeleteSongAction(eventBus));
            menuItems.add(new PlaySongAction(eventBus));
            menuItems.add(new AddToPlaylistAction(eventBus));
            menuItems.add(new ShareAction(eventBus));
            menuItems.add(new MakeNextAction(eventBus));
            menuItems.add(new RemoveFromPlaylistAction(eventBus));
        }
    }

    /**
     * Must run after construction for any event to be handled; unbind and release cancel what is
     * created here.
     */
    public void subscribeToBus() {

        // A separate subscription, so unbind can cancel it while the main dispatch below keeps
        // running.
        unbindSubscription = eventBus.observe().subscribe(new Action1<Object>() {
            @Override
            public void call(final Object o) {
                if (o instanceof Placeholder) {
                    unbind();
                }
            }
        });

        // Dispatch goes by the first matching instanceof test, so an event that is an instance of
        // more than one of these types is handled only by the earliest branch.
        subscription = eventBus.observe().subscribe(new Action1<Object>() {

            @Override
            public void call(final Object o) {
                if (o instanceof ItemPair) {
                    // Starts the queue in the service, redraws the list at the same index, keeps
                    // and saves the queue, then starts the progress loop.
                    playerService.playPlaylistAt(((ItemPair) o).queue, (((ItemPair) o).index));
                    playbackController.playList(((ItemPair) o).queue.getItems(), ((ItemPair) o).index, false);
                    songs = ((ItemPair) o).queue.getItems();
                    SongQueueHelper.saveSongQueue(daoSession.getSongQueueDao(), songs);
                    mainHandler.post(progressUpdater);
                } else if (o instanceof SongContainer) {
                    // Plays the position of the given song within the service's current queue.
                    playerService.playIndex(playerService.getQueue().indexOf(((SongContainer) o).getSong()));
                } else if (o instanceof SongHolder) {
                    playbackController.showSong(((SongHolder) o).getSong());
                } else if (o instanceof ModeHolder) {
                    playbackController.closeDrawers();
                } else if (o instanceof SongListState) {
                    playbackController.playList(((SongListState) o).getSongs(), (((SongListState) o).getPosition()), ((SongListState) o).isShuffled());
                } else if (o instanceof IdHolder) {
                    playbackController.showSongCount(((IdHolder) o).getId());
                } else if (o instanceof Toggle) {
                    // Syncs the controller with the state the service is already in rather than
                    // flipping it, and stops or restarts the progress loop to match.
                    if (playerService != null) {
                        if (!playerService.isPlaying()) {
                            playbackController.showPaused();
                            mainHandler.removeCallbacks(progressUpdater);
                        } else {
                            playbackController.showPlaying();
                            mainHandler.post(progressUpdater);
                        }
                    }
                } else if (o instanceof SongWrapper) {
                    // The controller update runs on a new thread; the handler calls are allowed
                    // from it and still run the progress loop on the main thread.
                    workerThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            playbackController.showSong(((SongWrapper) o).getSong());
                            // Removing before posting leaves a single loop running; posting alone
                            // would start a second chain and double the update rate.
                            mainHandler.removeCallbacks(progressUpdater);
                            mainHandler.post(progressUpdater);
                        }
                    });
                    workerThread.start();
                } else if (!selectionMode || o instanceof QueryHolder && ((QueryHolder) o).isEnabled()) {
                    if (o instanceof SongViewState) {
                        showPopupMenu((((SongViewState) o).getView()));
                    } else if (o instanceof ItemView) {
                        showPopupMenu(((ItemView) o).getView());
                    } else if (o instanceof ViewGroupInfo) {
                        // Only the group at position 0 opens a popup; events for other positions
                        // are ignored.
                        if (((ViewGroupInfo) o).getPosition() == 0) {
                            showPopupMenu(((ViewGroupInfo) o).getView());
                        }
                    } else if (o instanceof QueryHolder) {

                        // The first non-null target wins: a single song, then the parent, then the
                        // info object. A song list is used only with the add-to-playlist type or
                        // the mix play button id.
                        if (((QueryHolder) o).getSong() != null) {
                            handleMenuAction(((QueryHolder) o).getType(), (((QueryHolder) o).getSong()));
                        } else if (((QueryHolder) o).getParent() != null) {
                            handleMenuAction(((QueryHolder) o).getType(), (((QueryHolder) o).getParent()));
                        } else if (((QueryHolder) o).getInfo() != null) {
                            handleMenuAction(((QueryHolder) o).getType(), (((QueryHolder) o).getInfo()));
                        } else if (((QueryHolder) o).getSongs() != null && ((QueryHolder) o).getType() == R.string.add_to_playlist) {
                            playbackController.showAddToPlaylistDialog(((QueryHolder) o).getSongs());
                        } else if (((QueryHolder) o).getSongs() != null && ((QueryHolder) o).getType() == R.id.mixPlayButon) {
                            enqueueSongs(((QueryHolder) o).getSongs());
                        }
                    } else if (o instanceof RangeList) {
                        saveReorderedQueue(((RangeList) o));
                    }
                }
            }
        });
    }

    /**
     * Replaces the service queue with the reordered songs and saves what the service then holds.
     */
    private void saveReorderedQueue(RangeList o) {
        playerService.setQueue(o.getSongs());
        SongQueueHelper.saveSongQueue(daoSession.getSongQueueDao(), playerService.getQueue());
    }

    /**
     * typeId is a resource id naming the action. Each branch casts the target to the type that
     * action expects, so callers must pair them correctly, for example a Playlist for
     * delete_playlist and a Song for delete_song.
     */
    private void handleMenuAction(int typeId, Parcelable song) {

        switch (typeId) {
            case R.string.add_to_playlist:
                if (song instanceof Song) {
                    List<Song> songs = new ArrayList<>();
                    songs.add(((Song) song));
                    // The dialog is shown only when the session has a playlist DAO.
                    if (daoSession.getPlaylistDao() != null) {
                        playbackController.showAddToPlaylistDialog(songs);
                    }
                } else if (song instanceof Album) {
                    // An Album is expanded to the songs under its key before the dialog opens.
                    playbackController.showAddToPlaylistDialog(listManager.getSongsInFolder((((Album) song).getKey())));
                }
                break;
            case R.string.add_to_queue:
                if (song instanceof Playlist) {
                    enqueuePlaylist(((Playlist) song));
                    // After appending, the whole service queue is saved, not just the new items.
                    SongQueueHelper.saveSongQueue(daoSession.getSongQueueDao(), playerService.getQueue());
                } else if (song instanceof Song) {
                    enqueueSong(((Song) song));
                    SongQueueHelper.saveSongQueue(daoSession.getSongQueueDao(), playerService.getQueue());
                }
                break;
            case R.string.delete_playlist:
                BaseSongLoader.deletePlaylist(context.getContentResolver(), ((Playlist) song).getName());
                eventBus.post(new GroupCount(((Playlist) song)));
                break;
            case R.string.delete_song:
                playbackController.deleteSong(((Song) song));
                break;
            case R.string.make_next:
                // Refuses when the song is the one already playing, compared by id; with no
                // current song it is always accepted.
                if (playerService.getCurrentSong() == null || (((Song) song).getId() != playerService.getCurrentSong().getId())) {
                    List<Song> queue = playerService.getQueue();
                    // With an empty queue the song becomes a one-song queue and starts playing
                    // instead of being queued next.
                    if (queue.size() == 0) {
                        SongQueueHelper.saveSongAsQueue(daoSession.getSongQueueDao(), ((Song) song));
                        playSong(((Song) song));
                    } else {
                        playerService.addToQueue(((Song) song));

                        // Finds the current song in the queue by id, so the controller redraws the
                        // list with that song still marked as current.
                        for (int i = 0; i < queue.size(); i++) {
                            if (playerService.getCurrentSong().getId() == queue.get(i).getId()) {
                                playbackController.playList(queue, i, false);
                            }
                        }
                        SongQueueHelper.saveSongQueue(daoSession.getSongQueueDao(), playerService.getQueue());
                        Toast.makeText(context, ((Song) song).getArtist() + " " + context.getString(R.string.is_next_song), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, R.string.next_song_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.string.play_folder:
                // Shuffle is turned off in both the controller and the service before the folder
                // plays; the start position still comes from the isShuffle preference in
                // playQueue.
                playbackController.setShuffle(false);
                playerService.setShuffle(false);
                playFolder((Album) song);
                break;
            case R.string.play_playlist:
                playbackController.setShuffle(false);
                playerService.setShuffle(false);
                playPlaylist((Playlist) song);
                break;
            case R.string.play_song:
                playSong(((Song) song));
                break;
            case R.string.remove_from_playlist:
                eventBus.post(new ResolverItemPair(context.getContentResolver(), ((Song) song)));
                break;
            case R.string.share:
                playbackController.shareSong((Song) song);
                break;
            case R.string.shuffle_folder:
                // Unlike the play branches, shuffle reaches the service through enableShuffle.
                playbackController.setShuffle(true);
                enableShuffle();
                playFolder((Album) song);
                break;
            case R.string.shuffle_playlist:
                playbackController.setShuffle(true);
                enableShuffle();
                playPlaylist((Playlist) song);
                break;
            default:
                // Toast.makeText with an int shows the string resource that has that id.
                Toast.makeText(context, typeId, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * With nothing playing, the song starts as a one-song queue. Otherwise it is appended to the
     * list getQueue returns and the list is redrawn at the current index. Either way, a NameHolder
     * message with the artist is posted.
     */
    private void enqueueSong(Song song) {
        List<Song> songs = new ArrayList<>();
        songs.add(song);
        if (getCurrentSong() == null) {
            playSong(song);
        } else {
            playerService.getQueue().add(song);
            playbackController.playList(playerService.getQueue(), playerService.getCurrentIndex(), false);
        }
        eventBus.post(new NameHolder(song.getArtist() + context.getString(R.string.added_queue)));
    }

    /**
     * Same split as enqueueSong: with nothing playing, the whole playlist starts; otherwise its
     * songs are appended after the current queue.
     */
    private void enqueuePlaylist(Playlist playlist) {
        List<Song> songs = listManager.getSongsForList((playlist));
        if (getCurrentSong() == null) {
            playPlaylist((playlist));
        } else {
            playerService.getQueue().addAll(songs);
            playbackController.playList(playerService.getQueue(), playerService.getCurrentIndex(), false);
        }
        // The message names the playlist's first song; an empty playlist posts no message.
        if (songs.size() > 0) {
            eventBus.post(new NameHolder(songs.get(0).getArtist() + " sıraya eklendi"));
        }
    }

    /**
     * Clears the favorite flag on every incoming song, then appends them all to the service queue
     * and redraws at the current index; the message uses the first song.
     */
    private void enqueueSongs(List<Song> songs) {
        for (Song s : songs) {
            s.setFavorite(false);
        }
        playerService.getQueue().addAll(songs);
        playbackController.playList(playerService.getQueue(), playerService.getCurrentIndex(), false);
        eventBus.post(new NameHolder(songs.get(0).getArtist() + " sıraya eklendi"));
    }

    public void showPauseIcon() {
        playerService.updateWidgets(R.drawable.ic_pause_black_24dp);
    }

    /**
     * Makes the song a one-song queue in the service, the controller and the saved queue, then
     * announces its artist.
     */
    private void playSong(Song song) {
        List<Song> songs = new ArrayList<>();
        songs.add(song);
        playerService.playSong(song);
        playbackController.playList(songs, 0, false);
        SongQueueHelper.saveSongAsQueue(daoSession.getSongQueueDao(), song);
        eventBus.post(new NameHolder(song.getArtist()));
    }


    /**
     * Loads the folder's songs by key; an empty folder leaves playback untouched.
     */
    private void playFolder(Album folder) {
        List<Song> songs = listManager.getSongsInFolder((folder.getKey()));
        PlayQueue playQueue = new PlayQueue();
        if (songs.size() > 0) {
            playQueue.insertSongs(songs, 0);
            playQueue(playQueue);
            setQueue(playQueue);
        }
    }

    /**
     * An empty playlist leaves playback untouched; otherwise playback starts and the first song's
     * artist is announced.
     */
    private void playPlaylist(Playlist playlist) {
        List<Song> songs = listManager.getSongsForList((playlist));
        PlayQueue playQueue = new PlayQueue();
        if (songs.size() > 0) {
            playQueue.insertSongs(songs, 0);
            playQueue(playQueue);
            eventBus.post(new NameHolder(songs.get(0).getArtist()));
        }
    }

    /**
     * The start index is random only when the isShuffle preference is set, which is the default.
     * maxValue is size - 1 for more than one song, so five songs give nextInt(4), a start from 0
     * to 3, and one song gives nextInt(1), always 0. Callers pass only non-empty queues.
     */
    private void playQueue(PlayQueue queue) {
        if (preferences.getBoolean("isShuffle", true)) {
            Random random = new Random();
            int size = queue.getCount();
            int maxValue = size > 1 ? (size - 1) : size;
            playerService.playPlaylistAt(queue, random.nextInt(maxValue));
        } else {
            playerService.playPlaylistAt(queue, 0);
        }
        // Shows the queue from index 0 and saves it, whatever index playback started at.
        setQueue(queue);
    }

    private void showPopupMenu(View v) {
        if (!selectionMode) {
            // The controller is cast to BaseMusicActivity to serve as the popup's context, so it
            // must be one.
            final PopupMenu popup = new PopupMenu((BaseMusicActivity) playbackController, v);
            Menu menu = popup.getMenu();
            for (int i = 0; i < menuItems.size(); i++) {
                final MenuAction action = menuItems.get(i);
                // Only enabled actions are listed, and each item's id is its action's index in
                // menuItems.
                if (action.isEnabled())
                    menu.add(0, i, 0, action.getTitle()).setIcon(action.getIcon()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            action.execute();
                            return true;
                        }
                    });
            }
            popup.show();
            // Every action is disabled when the popup closes, so the next popup lists only actions
            // that have been enabled again since.
            popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(final PopupMenu popupMenu) {
                    for (MenuAction action : menuItems) {
                        action.setEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * bound turns true at once, before onServiceConnected delivers the service.
     */
    public void bind() {
        playerBinding = PlayerServiceConnector.bind(context, this);
        bound = true;
    }

    /**
     * Releases the binding and cancels only the Placeholder subscription; the main dispatch stays
     * subscribed until release.
     */
    public void unbind() {
        if (bound) {
            bound = false;
        }
        PlayerServiceConnector.unbind(playerBinding);
        unbindSubscription.unsubscribe();
    }

    public List<Song> getLibrarySongs() {
        return libraryProvider.queryAllTracks();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to the service's LocalBinder, which works only for a service in the
        // same process.
        playerService = ((PlayerService.LocalBinder) service).getService();
        // A queue the service already holds is redrawn at its current index. A null or empty queue
        // is skipped, but the current song, possibly null, is still shown.
        if (playerService.getQueue() != null && playerService.getQueue().size() > 0) {
            Log.e("onServiceConnected: ", "onListChange");
            playbackController.playList(playerService.getQueue(), playerService.getCurrentIndex(), false);
        }
        playbackController.showSong(playerService.getCurrentSong());
        mainHandler.post(progressUpdater);
        eventBus.post(new Header());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Treats a lost connection the same as an explicit unbind.
        unbind();
    }

    public void togglePlayPause() {
        // Asks the service for its current state and flips it; the controller's icons follow the
        // new state.
        if (playerService.isPlaying()) {
            playerService.pause();
            playbackController.showPaused();
        } else {
            playerService.play();
            playbackController.showPlaying();
        }
    }

    public boolean isPlaying() {
        return playerService != null && playerService.isPlaying();
    }

    public void seekTo(final int position) {
        if (playerService != null) {
            playerService.seekTo(position, 0);
        }
    }

    /**
     * The controller shows the list from position 0, and the same items are saved as the persisted
     * queue.
     */
    public void setQueue(PlayQueue playQueue) {

        playbackController.playList(playQueue.getItems(), 0, false);
        this.songs = playQueue.getItems();
        SongQueueHelper.saveSongQueue(daoSession.getSongQueueDao(), songs);
    }

    public Song getCurrentSong() {
        return playerService == null ? null : playerService.getCurrentSong();
    }

    public void skipTrack(final boolean next) {
        // next picks between the service's next and previous track.
        if (next) {
            playerService.playNext();
        } else {
            playerService.playPrevious();
        }
    }

    public void seekForward() {
        playerService.seekForward();
    }

    public void seekBackward() {
        playerService.seekBackward();
    }

    // Cycles the repeat mode 0 -> 2 -> 1 -> 0 and announces the new mode
    public int cycleRepeatMode() {
        // The mode is read from getPlayMode() and set back with setPlayMode(). The return value
        // is read back from the service, not the local value.
        int newmode = playerService.getPlayMode();
        // This name is used only when the mode is outside 0 to 2, and then the mode itself is left
        // unchanged; mode 2, for example, becomes 1 with the play_list_once name.
        String newName = playerService.getString(R.string.repeat_list);
        switch (newmode) {
            case 0:
                newmode = 2;
                newName = context.getString(R.string.repeat_song);
                break;
            case 1:
                newmode = 0;
                newName = context.getString(R.string.repeat_list);
                break;
            case 2:
                newmode = 1;
                newName = context.getString(R.string.play_list_once);
                break;
            default:
                break;
        }
        // The toast uses the controller, cast to BaseMusicActivity, as its context.
        Toast.makeText(((BaseMusicActivity) playbackController), context.getString(R.string.new_mode) + newName, Toast.LENGTH_SHORT).show();
        playerService.setPlayMode(newmode);
        return playerService.getPlayMode();
    }

    public boolean toggleShuffle() {
        // Returns the shuffle state read back from the service after the flip.
        playerService.setShuffle(!playerService.isShuffled());
        return playerService.isShuffled();
    }

    public void enableShuffle() {
        playerService.setShuffle(true);
    }

    public void recordRecentlyListened(Song song) {
        // Every open screen records the song that starts, each on its own thread; one at a time,
        // so that the lookup below sees the row another screen has just stored.
        synchronized (MusicPlaybackManager.class) {
            // The lock is on the class, so it serializes calls from every instance, not just this
            // one.
            storeRecentlyListened(song);
        }
    }

    private void storeRecentlyListened(Song song) {

        RecentlyListenedDao dao = daoSession.getRecentlyListenedDao();
        // Removes every earlier row with the same stored name, so a replayed song moves to the
        // newest position instead of appearing twice.
        for (SongQueue stale : dao.queryBuilder()
                .where(RecentlyListenedDao.Properties.songName.eq(song.getArtist())).build().list()) {
            dao.delete(stale);
        }
        SongQueue recent = new SongQueue();
        // The lookup above matches on the same stored name.
        recent.setSongId(song.getId());
        recent.setSongName(song.getArtist());
        dao.insert(recent);

        // Trim the history down to the limit, one entry at a time
        while (dao.count() > getRecentLimit()) {
            // Oldest means lowest id. With the limit of 20, a new row that brings the count to 21
            // causes one pass that deletes the lowest-id row, and the loop stops at 20.
            dao.delete(dao.queryBuilder().orderAsc(RecentlyListenedDao.Properties.id).limit(1).build().unique());
        }

    }


    /**
     * Maximum number of recently listened rows that storeRecentlyListened keeps.
     */
    public int getRecentLimit() {
        return 20;
    }

    /**
     * Cancels both subscriptions, interrupts the last worker thread, unbinds, and clears every
     * pending handler message, which stops the progress loop. It must follow subscribeToBus,
     * because both subscriptions are cancelled unconditionally.
     */
    public void release() {
        subscription.unsubscribe();
        unbindSubscription.unsubscribe();
        if (workerThread != null) {
            workerThread.interrupt();
        }

        if (playerBinding != null) {
            PlayerServiceConnector.unbind(playerBinding);
            playerBinding = null;
        }
        playerService = null;

        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The flag gates the bus dispatch and the popups here and is also passed to each menu action.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        for (MenuAction action : menuItems) {
            action.setSelectionMode(selectionMode);
        }
    }

    public ContentResolver getResolver() {
        return context.getContentResolver();
    }

    public Playlist createPlaylist(ContentResolver contentResolver, String name, List<Song> songs) {
        return BaseSongLoader.createPlaylist(contentResolver, name, songs);
    }

    public List<Playlist> loadPlaylists(ContentResolver contentResolver, Context context) {
        List<Playlist> playlists = BaseSongLoader.getPlaylists(contentResolver, daoSession.getPlaylistDao(), context, null);
        // Drops the first four entries the loader returns, so the loader must return at least
        // four.
        return playlists.subList(4, playlists.size());
    }

    public boolean hasNewPlaylists() {
        // True when the loader returns more playlists than the smart-playlist list holds; 6
        // against 4 gives true, and 4 against 4 gives false.
        List<Playlist> l = BaseSongLoader.getPlaylists(getResolver(), daoSession.getPlaylistDao(), context, daoSession);
        List<Playlist> s = BaseSongLoader.getSmartPlaylists(context, daoSession, 1);
        return l.size() - s.size() > 0;
    }

    public void showPlaylistChooser() {
        // Posts the whole current queue on the bus as an add-to-playlist request. The subscriber
        // above shows the dialog for it when the holder carries no single song, parent or info and
        // passes the selection-mode test.
        QueryHolder holder = new QueryHolder(R.string.add_to_playlist, playerService.getQueue());
        eventBus.post(holder);
    }

    public void refreshQueue() {
        SongQueueHelper.refreshQueue(daoSession.getSongQueueDao());
    }

    public boolean isShuffleOn() {
        return playerService.isShuffled();
    }

    public void clearQueueButCurrent() {
        // Delegates to the service to drop every queued song except the current one.
        playerService.removeSongsNotCurrent();
    }

    public void resumeIfPaused() {

        // Starts playback only when a service is connected and paused; otherwise does nothing.
        if (playerService != null && !playerService.isPlaying()) {
            playerService.play();
        }
    }
}
