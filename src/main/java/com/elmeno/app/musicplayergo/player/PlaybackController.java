/*
 * Plays songs through a single Android MediaPlayer while a PlayQueue tracks the current song,
 * repeat mode and shuffle. Before any playback call, restoreSettings, setDatabase and setEventBus
 * must run, because the queue, preferences, context, database and event bus are dereferenced
 * without checks. Play requests go through playSong, playQueue or playIndex and then into
 * playCurrent. playCurrent records the current song, then either prepares the player directly or
 * goes through startPlayback and prepareCurrent; both paths end in resume. Playback changes are
 * posted on the RxBus as Toggle and SongWrapper events and broadcast to both widget providers. The
 * pause offset is kept in preferences under "pausedId" and "duration", so resume can restore it.
 */
package com.elmeno.app.musicplayergo.player;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import timber.log.Timber;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.db.MusicPlayer;
import com.elmeno.app.musicplayergo.model.PlayQueue;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.MissingSongHandler;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.SongQueueHelper;
import com.elmeno.app.musicplayergo.utils.events.Divider;
import com.elmeno.app.musicplayergo.utils.events.SongHolder;
import com.elmeno.app.musicplayergo.utils.events.SongWrapper;
import com.elmeno.app.musicplayergo.utils.events.Toggle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The constructor registers this object as the MediaPlayer's completion listener, so the end of
 * each track arrives in onCompletion.
 */
public class PlaybackController implements MediaPlayer.OnCompletionListener {
    /**
     * volatile makes a fully built instance visible to other threads in the double-checked locking
     * of getInstance.
     */
    private static volatile PlaybackController instance;
    private Context context;
    private int playMode;
    private MediaPlayer mediaPlayer;
    /**
     * Both seek steps are in milliseconds, as MediaPlayer positions are, so one seek moves half a
     * second.
     */
    private int seekStep = 500;
    private int seekBackStep = 500;
    private List<Song> songList;
    private DaoSession database;
    /**
     * True once resume has started the player, or when a skip or play request sets it; pause and
     * stop clear it. playCurrent reads it to choose a fresh prepare or the prepareCurrent path.
     */
    private boolean active;
    /**
     * These two mirror the "duration" and "pausedId" preference entries written by pause and read
     * back in resume.
     */
    private int pausedPosition;
    private int pausedId;
    private Handler handler;
    private RxBus eventBus;
    private PlayQueue queue;
    private SharedPreferences preferences;

    private PlaybackController() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        queue = new PlayQueue();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a controller.
     */
    public static PlaybackController getInstance() {
        if (instance == null) {
            synchronized (PlaybackController.class) {
                if (instance == null) {
                    instance = new PlaybackController();
                }
            }
        }

        return instance;
    }

    public void setEventBus(RxBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * Sets the context and preferences used later by createQueueFromPrefs and the widget
     * broadcasts, then applies the saved repeat mode and shuffle flag to the current queue.
     */
    public void restoreSettings(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final int playMode = preferences.getInt("playMode", 0);
        final boolean shuffle = preferences.getBoolean("isShuffle", false);
        queue.setRepeatMode(playMode);
        queue.setShuffle(shuffle);
    }

    /**
     * Returns an empty queue carrying the saved repeat mode (default 0) and shuffle flag (default
     * false). Every queue built later takes these settings from here, so preferences must already
     * be set.
     */
    private PlayQueue createQueueFromPrefs() {
        PlayQueue queue = new PlayQueue();
        final int repeatMode = preferences.getInt("playMode", 0);
        final boolean shuffle = preferences.getBoolean("isShuffle", false);
        queue.setRepeatMode(repeatMode);
        queue.setShuffle(shuffle);
        return queue;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Song next = null;
        if (queue == null) {
            return;
        }

        if (queue.getItems().size() == 0) {
            return;
        }

        // getCount is refreshed from the item count in playCurrent. In repeat mode 1, with 5
        // songs, finishing index 4 posts Toggle(false) and stops instead of wrapping.
        if (queue.getRepeatMode() == 1 && queue.getCurrentIndex() == queue.getCount() - 1) {
            onPlayingChanged(false);
            return;
        }

        if (queue.getRepeatMode() == 2) {
            next = queue.getCurrentSong();
        } else if (queue.canAdvance(true)) {
            next = queue.next();
        }

        // active is still true from resume, so this goes through queue.prepareCurrent and
        // startPlayback and loads whichever song is now current.
        playCurrent();
        postSongHolder(next);
    }

    /**
     * A null pool becomes an empty queue built from the preferences, and an empty pool is filled
     * with every saved song. The items are copied into a fresh list, and the new queue takes
     * repeat and shuffle from the preferences, not from poolQueue.
     */
    public void loadQueue(PlayQueue poolQueue, int index) {
        if (poolQueue == null) {
            poolQueue = createQueueFromPrefs();
        }

        if (poolQueue.getItems().size() < 1) {
            poolQueue.setItems(loadAllSongs());
        }

        queue = createQueueFromPrefs();
        songList = new ArrayList<>();
        songList.addAll(poolQueue.getItems());
        queue.setItemsAndIndex(songList, index);
    }

    public boolean playCurrent() {
        // With no usable queue, the queue is rebuilt from the database and the saved
        // "playingSongId", falling back to id 0. Songs whose id cannot be resolved are skipped.
        if (queue == null || queue.getCurrentSong() == null || queue.getItems().isEmpty()) {
            queue = createQueueFromPrefs();
            List<MusicPlayer> playQueue = database.getSongQueueDao().queryBuilder().build().list();
            for (int i = 0; i < playQueue.size(); i++) {
                MusicPlayer savedSong = playQueue.get(i);
                Song song = SongQueueHelper.getSongById(savedSong.getSongId(), context);
                if (song != null) {
                    queue.addSong(song);
                }
            }
            final int playingSongId = preferences.getInt("playingSongId", -1);
            active = false;
            // With nothing saved there is nothing to play.
            if (queue.getItems().isEmpty()) {
                return false;
            }
            int songId = playingSongId > -1 ? playingSongId : 0;
            queue.setCurrentSong(SongQueueHelper.getSongById(songId, context));
            // Goes through playIndex, which calls back into playCurrent; the rebuilt queue holds
            // only songs, so that call finds a current song.
            playIndex(queue.getCurrentIndex());

            return true;
        }

        // Marks the current song id in the saved queue table and stores it under "playingId"
        // before the player changes.
        SongQueueHelper.setCurrentSong(database.getSongQueueDao(), queue.getCurrentSong().getId());
        if (queue != null) {
            queue.setCount(queue.getItems().size());
        }
        preferences.edit().putInt("playingId", queue.getCurrentSong().getId()).apply();

        // When idle (not active and not playing), the player is reset, loaded from the song path
        // and prepared synchronously, and resume may seek to a saved offset. When active, the
        // queue must accept prepareCurrent before startPlayback reloads the song; if it refuses,
        // the result is false.
        if (!active && !mediaPlayer.isPlaying()) {
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(getCurrentSong().getPath());
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            resume();
        } else if (queue.prepareCurrent()) {
            try {
                startPlayback();
            } catch (Exception e) {
                Timber.w(e);
                onPlayingChanged(false);
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Clamps to the track length: at 9800 ms of a 10000 ms track, 9800 + 500 exceeds 10000, so it
     * seeks to 10000.
     */
    public boolean seekForward() {
        int position = mediaPlayer.getCurrentPosition();
        if (position + seekStep <= mediaPlayer.getDuration()) {
            position = position + seekStep;
            mediaPlayer.seekTo(position);
        } else {
            mediaPlayer.seekTo(mediaPlayer.getDuration());
        }

        return false;
    }

    /**
     * Clamps at the start: at 300 ms, 300 - 500 is negative, so it seeks to 0.
     */
    public boolean seekBackward() {
        int position = mediaPlayer.getCurrentPosition();
        if (position - seekBackStep >= 0) {
            position = position - seekBackStep;
            mediaPlayer.seekTo(position);
        } else {
            mediaPlayer.seekTo(0);
        }
        return false;
    }

    /**
     * Saves the song id and offset to preferences before pausing, so a later resume on the same
     * song continues there. A current song is required, and only Toggle(false) is posted.
     */
    public void pause() {
        pausedId = getCurrentSong().getId();
        pausedPosition = mediaPlayer.getCurrentPosition();
        preferences.edit().putInt("duration", pausedPosition).apply();
        preferences.edit().putInt("pausedId", getCurrentSong().getId()).apply();
        mediaPlayer.pause();
        active = false;
        eventBus.post(new Toggle(false));
    }

    /**
     * Prepares the current song for playback
     */
    private void prepareCurrent() {
        mediaPlayer.pause();

        Song song = queue.getCurrentSong();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(song.getPath());
            mediaPlayer.prepare();
            resume();
        } catch (FileNotFoundException exFile) {
            MissingSongHandler.handle(song, context, eventBus);
            Toast.makeText(context, R.string.song_not, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Prepares the player and playback
     */
    private void startPlayback() {
        // The handler is bound to the main looper, and release clears its pending callbacks and
        // messages.
        handler = new Handler(Looper.getMainLooper());
        prepareCurrent();
    }

    /**
     * Resumes the paused player
     */
    public void resume() {
        // If the saved pausedId is the current song, playback seeks to the saved offset. For
        // example, song 7 paused at 42000 ms resumes at 42000 ms, while song 8 starts at 0 and the
        // offset is cleared. pausedId is reset to -1 in both cases, so a second resume does not
        // seek again.
        pausedId = preferences.getInt("pausedId", 0);
        if (pausedId == getCurrentSong().getId()) {
            pausedPosition = preferences.getInt("duration", 0);
            mediaPlayer.seekTo(pausedPosition);
            pausedId = -1;
            preferences.edit().putInt("pausedId", -1).apply();
        } else {
            pausedId = -1;
            preferences.edit().putInt("pausedId", -1).apply();
            pausedPosition = 0;
            preferences.edit().putInt("duration", 0).apply();
        }

        if (mediaPlayer != null) {
            mediaPlayer.start();
            onPlayingChanged(true);
            active = true;
            mediaPlayer.setVolume(1.0f, 1.0f);
        }
    }

    /**
     * Stores the current song as paused, then pauses the player through stop.
     */
    private void savePausedState() {
        if (getCurrentSong() != null) {
            preferences.edit().putInt("pausedId", getCurrentSong().getId()).apply();
            }

            if (mediaPlayer != null) {
                stop();
            }
    }

    public boolean playIndex(int index) {
        // Setting active first sends playCurrent down the prepareCurrent path, which resets and
        // reloads the player even while another song is playing.
        active = true;
        if (queue.getItems() == null || queue.getItems().size() == 0) {
            queue.setItems(loadAllSongs());
        }

        // Passing the queue's own items back in only moves the current index.
        queue.setItemsAndIndex(queue.getItems(), index);
        return playCurrent();
    }

    public void stop() {
        // MediaPlayer.pause, unlike MediaPlayer.stop, leaves the player prepared, so start can be
        // called again without another prepare.
        mediaPlayer.pause();
        active = false;
        onPlayingChanged(false);
    }

    /**
     * Resolves each saved queue row to a Song and drops ids that do not resolve. An empty table
     * gives an empty list.
     */
    public List<Song> loadAllSongs() {
        List<MusicPlayer> songs = database.getSongQueueDao().loadAll();
        List<Song> queue = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            Song song = SongQueueHelper.getSongById(songs.get(i).getSongId(), context);
            if (song != null) {
                queue.add(song);
            }
        }

        return queue;
    }

    /**
     * Replaces the whole queue with a one-song queue that takes its modes from preferences, then
     * plays index 0.
     */
    public boolean playSong(Song song) {
        active = true;
        if (queue == null) {
            queue = createQueueFromPrefs();
        }
        queue = createQueueFromPrefs();
        queue.getItems().add(song);
        return playQueue(queue, 0);
    }

    /**
     * A null queue returns false and leaves the current queue untouched.
     */
    public boolean playQueue(PlayQueue queue, int index) {
        if (queue == null) {
            return false;
        }

        loadQueue(queue, index);

        return playCurrent();
    }

    public boolean skipPrevious() {
        active = true;
        if (queue.hasItems()) {
            // Beyond 3000 ms into a song, the current song is restarted rather than going back. At
            // 5200 ms it stays on the same song; at 1500 ms it moves to the previous one.
            if (mediaPlayer.getCurrentPosition() > 3000) {
                queue.peekCurrent();
            } else {
                queue.previous();
            }
            if (isPlaying()) {
                // Zeroing the saved offset stops resume from seeking into the old position. When
                // the player is not playing, the new current song is only announced to the bus and
                // widgets.
                preferences.edit().putInt("duration", 0).apply();
                eventBus.post(new Divider());
                playCurrent();
            } else {
                eventBus.post(new SongWrapper(queue.getCurrentSong()));
                updateAllWidgets(queue.getCurrentSong());
            }

            return true;
        }

        return false;
    }

    public boolean skipNext() {
        active = true;
        // If the queue cannot advance, nothing changes and false is returned. If it can but is not
        // playing, only the announcement is sent.
        if (queue.canAdvance(false)) {
            queue.next();
            if (isPlaying()) {
                playCurrent();
            } else {
                eventBus.post(new SongWrapper(queue.getCurrentSong()));
                updateAllWidgets(queue.getCurrentSong());
            }

            return true;
        }

        return false;
    }

    public boolean isPlaying() {
        return mediaPlayer == null ? false : mediaPlayer.isPlaying();
    }

    public void saveProgress() {
        // savePausedState pauses the player first, so the position read next is the exact pause
        // point.
        if (mediaPlayer.isPlaying()) {
            savePausedState();
            pausedPosition = mediaPlayer.getCurrentPosition();
            preferences.edit().putInt("duration", pausedPosition).apply();
        }
    }

    public void enqueueNext(Song song) {
        queue.enqueueNext(song);
    }

    public int getPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * Returns null for an empty queue. The queue itself must be non-null, and release sets it to
     * null.
     */
    public Song getCurrentSong() {
        return queue.getItems().isEmpty() ? null : queue.getCurrentSong();
    }

    public List<Song> getQueue() {
        return queue == null ? null : queue.getItems();
    }

    /**
     * With a known duration, a progress at or past it counts as finished and advances through
     * onCompletion. With duration 0, the song's own duration decides. For example, progress 180000
     * on a 180000 ms song completes it. False is returned only in the zero-duration branch, when
     * there is no song.
     */
    public boolean seekTo(int progress, int duration) {
        if (duration != 0) {
            mediaPlayer.seekTo(progress);
            if (duration > progress) {
                mediaPlayer.seekTo(progress);
            } else {
                onCompletion(mediaPlayer);
            }
        } else {
            if (queue.getItems().isEmpty())
                return false;

            Song currentSong = queue.getCurrentSong();
            if (currentSong != null) {
                if (currentSong.getDuration() > progress) {
                    mediaPlayer.seekTo(progress);
                } else {
                    onCompletion(mediaPlayer);
                }
            } else {
                return false;
            }
        }

        return true;
    }

    public int getPlayMode() {
        return queue.getRepeatMode();
    }

    /**
     * Persisted only once restoreSettings has set preferences. It applies to the live queue now
     * and to any queue later built from preferences.
     */
    public void setPlayMode(int mode) {
        if (preferences != null) {
            preferences.edit().putInt("playMode", mode).apply();
        }
        playMode = mode;
        queue.setRepeatMode(mode);
    }

    public boolean isShuffle() {
        return queue.isShuffle();
    }

    public void setShuffle(boolean shuffle) {
        if (preferences != null) {
            preferences.edit().putBoolean("isShuffle", shuffle).apply();
        }
        queue.setShuffle(shuffle);
    }

    /**
     * Detaching the completion listener first stops onCompletion from firing during teardown.
     * Clearing instance makes the next getInstance build a new controller, which again needs
     * restoreSettings, setDatabase and setEventBus.
     */
    public void release() {
        queue = null;
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        this.instance = null;
    }

    public int getCurrentIndex() {
        return queue.getCurrentIndex();
    }

    public void removeSongsNotCurrent() {
        if (queue != null) {
            queue.removeSongsNotCurrent();
        }
    }

    /**
     * Linear search by id that returns 0 when the id is absent, so a current song missing from the
     * new list selects the first entry.
     */
    private int indexOfSong(List<Song> list, int songId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == songId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Keeps the current song selected in the replacement list. A current song is required.
     */
    public void setQueue(List<Song> list) {
        int index = indexOfSong(list, getCurrentSong().getId());
        queue.setItemsAndIndex(list, index);
    }

    /**
     * Toggle is posted in both cases. Starting playback also stores "playingSongId", which
     * playCurrent reads when rebuilding, and announces the song on the bus and to the widgets.
     */
    private void onPlayingChanged(boolean active) {
        eventBus.post(new Toggle(active));
        if (active) {
            preferences.edit().putInt("playingSongId", queue.getCurrentSong().getId()).apply();
            eventBus.post(new SongWrapper(queue.getCurrentSong()));
            updateAllWidgets(queue.getCurrentSong());
        }
    }

    private void updateAllWidgets(Song song) {
        sendWidgetUpdate(song, PlayerWidget.class);
        sendWidgetUpdate(song, PlayerWidgetSmall.class);
    }

    /**
     * The broadcast carries the song and every placed widget id of that provider, so each instance
     * of that widget refreshes.
     */
    private void sendWidgetUpdate(Song currentSong, Class widgetProvider) {
        Intent widgetIntent = new Intent(context, widgetProvider);
        widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        widgetIntent.putExtra("playingSong", currentSong);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, widgetProvider));
        widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(widgetIntent);
    }

    /**
     * A null song posts nothing.
     */
    private void postSongHolder(Song holder) {
        if (holder != null)
            eventBus.post(new SongHolder(holder));
    }

    public void setDatabase(DaoSession database) {
        this.database = database;
    }
}
