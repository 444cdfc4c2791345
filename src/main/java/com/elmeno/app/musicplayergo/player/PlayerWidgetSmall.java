/*
 * Runs the small player widget: text for one song plus play/pause, next and previous buttons that
 * start PlayerService with its "_LITE" actions, without a list. Every broadcast passes through
 * onReceive, which injects the fields, reads the song from the "playingSong" extra and handles the
 * "playerSmall" tap action before AppWidgetProvider dispatches to onUpdate or onEnabled. onUpdate
 * redraws each widget with updateWidget, which falls back to the id saved under "playingSongId"
 * when the broadcast brought no song. querySong resolves a MediaStore id into a Song.
 */
package com.elmeno.app.musicplayergo.player;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.db.RecentlyListenedDao;
import com.elmeno.app.musicplayergo.db.SongQueue;
import com.elmeno.app.musicplayergo.model.Song;

import java.util.List;

import javax.inject.Inject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class PlayerWidgetSmall extends AppWidgetProvider {

    /**
     * Replaced on each broadcast from the "playingSong" extra and null when that extra is absent.
     */
    private Song playingSong;
    @Inject
    MediaRepository dashboard;
    @Inject
    SharedPreferences preferences;
    @Inject
    DaoSession daoSession;
    @Inject
    MusicPlayerApplication application;

    public PlayerWidgetSmall() {
        // Injection runs at the start of onReceive, which every callback goes through, since a
        // host may build the provider before the application has made its component.
    }

    /**
     * Rebuilds the full small layout for one widget id; it binds no adapter or row template, only
     * buttons and text.
     */
    void updateWidget(Context context, AppWidgetManager appWidgetManager,
                      int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.player_widget_small);

        Intent playIntent = new Intent("com.elmeno.app.musicplayergo.player.PLAY_TOGGLE_LITE");
        playIntent.setClass(context, PlayerService.class);
        // Request code 0 is shared by the three buttons; only the action strings keep their
        // PendingIntents apart.
        PendingIntent pendingPlay = PendingIntent.getService(context, 0,
                playIntent, 0);
        Intent nextIntent = new Intent("com.elmeno.app.musicplayergo.player.PLAY_NEXT_LITE");
        nextIntent.setClass(context, PlayerService.class);
        PendingIntent pendingNext = PendingIntent.getService(context, 0,
                nextIntent, 0);
        Intent previousIntent = new Intent("com.elmeno.app.musicplayergo.player.PLAY_PREVIOUS_LITE");
        previousIntent.setClass(context, PlayerService.class);
        PendingIntent pendingPrevious = PendingIntent.getService(context, 0,
                previousIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.widget_play, pendingPlay);
        remoteViews.setOnClickPendingIntent(R.id.widget_next_track, pendingNext);
        remoteViews.setOnClickPendingIntent(R.id.widget_previous_track, pendingPrevious);
        // The preference default of -1 matches no row, so with nothing saved the song stays null
        // and no text is set.
        if (playingSong == null)
            playingSong = querySong(preferences.getInt("playingSongId", -1));
        if (playingSong != null) {
            // The album view gets the ALBUM column (in genre), the title view TITLE (in artist)
            // and the artist view ARTIST (in album), following querySong's setters.
            remoteViews.setTextViewText(R.id.widget_album_text, playingSong.getGenre());
            remoteViews.setTextViewText(R.id.widget_song_title_text, playingSong.getArtist());
            // UNKNOWN_STRING from MediaStore becomes the localized unknown_artist text.
            if (playingSong.getAlbum().equals(MediaStore.UNKNOWN_STRING))
                playingSong.setAlbum(context.getString(R.string.unknown_artist));
            remoteViews.setTextViewText(R.id.widget_artist_text, playingSong.getAlbum());
        }

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must run before anything reads preferences, daoSession or application, including
        // onEnabled reached through super.onReceive.
        MusicPlayerApplication.getAppComponent().inject(this);
        playingSong = intent.getParcelableExtra("playingSong");
        if (intent.getAction() != null) {
            // Only the "playerSmall" action name is matched here; a missing EXTRA_ITEM gives index
            // 0.
            if (intent.getAction().equals("com.elmeno.app.musicplayergo.playerSmall.TOAST_ACTION")) {
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                int viewIndex = intent.getIntExtra("com.elmeno.app.musicplayergo.playerSmall.EXTRA_ITEM", 0);
                sendPlayIndex(viewIndex, context);
                if (playingSong == null)
                    playingSong = querySong(preferences.getInt("playingSongId", -1));
            }
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidget = new ComponentName(context.getPackageName(), PlayerWidgetSmall.class.getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
        // Dispatches on the action; a null action, as from onEnabled, calls no callback.
        super.onReceive(context, intent);

    }

    /**
     * Asks PlayerService to play the queue entry at the given index.
     */
    private void sendPlayIndex(int index, Context context) {
        Intent playPositionIntent = new Intent("com.elmeno.app.musicplayergo.player.PLAY_INDEX_LITE");
        playPositionIntent.setClass(context, PlayerService.class);
        playPositionIntent.putExtra("com.elmeno.app.musicplayergo.player.index", index);
        // Extras are not part of PendingIntent matching, so FLAG_UPDATE_CURRENT is what puts the
        // new index into the reused PendingIntent.
        PendingIntent pendingPlayPosition = PendingIntent.getService(context, 0,
                playPositionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingPlayPosition.send();
        } catch (PendingIntent.CanceledException e) {
            // A cancelled send is only logged.
            timber.log.Timber.w(e);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // No redraw happens without the storage permission, because querySong reads MediaStore.
        if (ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {
            for (int i = 0; i < appWidgetIds.length; ++i) {
                int appWidgetId = appWidgetIds[i];
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        Intent intent = new Intent();
        // Newest recently-listened entry by descending id is resolved to a Song; with an empty
        // table the extra is null.
        List<SongQueue> songQueues = daoSession.getRecentlyListenedDao().queryBuilder()
                .orderDesc(RecentlyListenedDao.Properties.id).build().list();
        intent.putExtra("playingSong", songQueues.size() != 0 ? querySong(songQueues.get(0).getSongId()) : null);
        // Direct call with an action-less intent, so only the song is taken and no further
        // dispatch follows.
        onReceive(context, intent);
    }

    @Override
    public void onDisabled(Context context) {

    }

    /**
     * Returns the Song for a MediaStore id, or null for no match, a cursor of null, or a duration
     * of 5000 ms or less.
     */
    private Song querySong(int id) {
        Cursor songCursor = application.getContentResolver().query(MediaRepository.contentUri, new String[]{
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.ArtistColumns.ARTIST,
                MediaStore.Audio.AlbumColumns.ALBUM,
                MediaStore.Audio.AlbumColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.YEAR,
                MediaStore.Audio.AudioColumns.DATA
        }, "duration>5000 and _id=" + id, null, MediaStore.Audio.AudioColumns.TITLE);
        Song song = null;
        if (songCursor != null && songCursor.moveToFirst()) {
            int titleIndex = songCursor.getColumnIndex
                    (MediaStore.Audio.AudioColumns.TITLE);
            int idIndex = songCursor.getColumnIndex
                    (MediaStore.Audio.AudioColumns._ID);
            int artistIndex = songCursor.getColumnIndex
                    (MediaStore.Audio.ArtistColumns.ARTIST);
            int albumIndex = songCursor.getColumnIndex
                    (MediaStore.Audio.AlbumColumns.ALBUM);
            int albumIdIndex = songCursor.getColumnIndex
                    (MediaStore.Audio.AlbumColumns.ALBUM_ID);
            int durationIndex = songCursor.getColumnIndex
                    (MediaStore.Audio.AudioColumns.DURATION);
            int yearIndex = songCursor.getColumnIndex
                    (MediaStore.Audio.AudioColumns.YEAR);

            // Each pass builds a new Song, so only the last row survives; the _id filter leaves
            // one row at most.
            do {
                String path = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                long thisId = songCursor.getLong(idIndex);
                String thisAlbum = songCursor.getString(albumIndex);
                String thisTitle = songCursor.getString(titleIndex);
                String thisArtist = songCursor.getString(artistIndex);
                int duration = songCursor.getInt(durationIndex);
                // trackNumber receives ALBUM_ID and coverPath receives YEAR.
                int trackNumber = songCursor.getInt(albumIdIndex);
                String year = songCursor.getString(yearIndex);
                song = new Song();
                song.setArtist(thisTitle);
                song.setAlbum(thisArtist);
                song.setGenre(thisAlbum);
                song.setDuration(duration);
                song.setTitle(thisTitle);
                song.setId((int) thisId);
                song.setPath(path);
                song.setTrackNumber(trackNumber);
                song.setCoverPath(year);
            }
            while (songCursor.moveToNext());
        }
        // Closes the cursor whether or not a row was read.
        if (songCursor != null)
            songCursor.close();
        return song;
    }


}
