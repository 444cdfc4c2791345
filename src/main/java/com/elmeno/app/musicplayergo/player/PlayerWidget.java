/*
 * Runs a home-screen player widget that shows one song's text and a list, with play/pause, next
 * and previous buttons that start PlayerService with its "_LITE" actions. Every broadcast enters
 * onReceive, which injects the fields, takes the song from the "playingSong" extra and, for a
 * tapped list row, asks PlayerService to play that row's index before AppWidgetProvider dispatches
 * to onUpdate or onEnabled. onUpdate redraws each widget through updateWidget, which falls back to
 * the song id stored under "playingSongId" when no song came with the broadcast. querySong turns a
 * MediaStore id into a Song, and PlayerWidgetAdapterService feeds the list rows.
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
import android.net.Uri;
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

public class PlayerWidget extends AppWidgetProvider {

    /**
     * Song shown in the text views; onReceive overwrites it on each broadcast, and it is null when
     * the broadcast carries no "playingSong" extra.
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

    public PlayerWidget() {
        // Injection runs at the start of onReceive, which every callback goes through, since a
        // host may build the provider before the application has made its component.
    }

    /**
     * Builds the whole RemoteViews for one widget id and pushes it, so any view left unset here is
     * not shown after the update.
     */
    void updateWidget(Context context, AppWidgetManager appWidgetManager,
                      int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.player_widget);

        Intent playIntent = new Intent("com.elmeno.app.musicplayergo.player.PLAY_TOGGLE_LITE");
        playIntent.setClass(context, PlayerService.class);
        // All three button intents use request code 0 and no extras; their different action
        // strings alone keep them from matching as one PendingIntent.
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
        // Bind adapter to listview
        Intent serviceIntent = new Intent(context, PlayerWidgetAdapterService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Extras are ignored when intents are compared, so the widget id is written into the data
        // URI to give each widget its own adapter binding instead of sharing the first one.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // With no song from the broadcast, the id saved in preferences is looked up; the default
        // of -1 matches no MediaStore row, so querySong returns null and the text views keep their
        // layout defaults.
        if (playingSong == null)
            playingSong = querySong(preferences.getInt("playingSongId", -1));
        if (playingSong != null) {
            // Set from Song fields as querySong fills them: album text gets the ALBUM column (held
            // in genre), title text the TITLE column (held in artist), artist text the ARTIST
            // column (held in album).
            remoteViews.setTextViewText(R.id.widget_album_text, playingSong.getGenre());
            remoteViews.setTextViewText(R.id.widget_song_title_text, playingSong.getArtist());
            // MediaStore reports a missing artist as UNKNOWN_STRING; it is swapped for the
            // localized unknown_artist text before display.
            if (playingSong.getAlbum().equals(MediaStore.UNKNOWN_STRING))
                playingSong.setAlbum(context.getString(R.string.unknown_artist));
            remoteViews.setTextViewText(R.id.widget_artist_text, playingSong.getAlbum());
        }
        remoteViews.setRemoteAdapter(R.id.widget_listview, serviceIntent);

        // Template to bind to each item in the collection view
        Intent clickIntentTemplate = new Intent(context, PlayerWidget.class);
        clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        clickIntentTemplate.setAction("com.elmeno.app.musicplayergo.player.TOAST_ACTION");
        // Data URI again keeps the template distinct per widget id; FLAG_UPDATE_CURRENT lets the
        // fill-in from a tapped row add EXTRA_ITEM to this template.
        clickIntentTemplate.setData(Uri.parse(clickIntentTemplate.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent clickPendingIntentTemplate = PendingIntent.getBroadcast(context, 1, clickIntentTemplate, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setPendingIntentTemplate(R.id.widget_listview, clickPendingIntentTemplate);

        // Instruct the widget manager to update the widget
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_listview);
        // notifyAppWidgetViewDataChanged above makes the list factory reload its rows, so the list
        // follows changes to the queue as well as the text.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection comes first because preferences, daoSession and application are used below and
        // in the callbacks that super.onReceive reaches.
        MusicPlayerApplication.getAppComponent().inject(this);
        playingSong = intent.getParcelableExtra("playingSong");
        if (intent.getAction() != null) {
            // A tapped list row arrives as the template intent with the row's index merged in; a
            // missing EXTRA_ITEM counts as index 0, the first row.
            if (intent.getAction().equals("com.elmeno.app.musicplayergo.player.TOAST_ACTION")) {
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                int viewIndex = intent.getIntExtra("com.elmeno.app.musicplayergo.player.EXTRA_ITEM", 0);
                sendPlayIndex(viewIndex, context);
                if (playingSong == null)
                    playingSong = querySong(preferences.getInt("playingSongId", -1));
            }
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidget = new ComponentName(context.getPackageName(), PlayerWidget.class.getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
        // AppWidgetProvider looks at the action and calls onUpdate, onEnabled or onDisabled; an
        // intent with no action, as onEnabled sends, reaches none of them.
        super.onReceive(context, intent);

    }

    /**
     * Starts PlayerService with PLAY_INDEX_LITE so it plays the given queue position.
     */
    private void sendPlayIndex(int index, Context context) {
        Intent playPositionIntent = new Intent("com.elmeno.app.musicplayergo.player.PLAY_INDEX_LITE");
        playPositionIntent.setClass(context, PlayerService.class);
        playPositionIntent.putExtra("com.elmeno.app.musicplayergo.player.index", index);
        // Same action, class and request code match the earlier PendingIntent, and extras are not
        // compared; FLAG_UPDATE_CURRENT replaces the stored index, so tapping row 3 after row 1
        // sends 3 rather than 1.
        PendingIntent pendingPlayPosition = PendingIntent.getService(context, 0,
                playPositionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingPlayPosition.send();
        } catch (PendingIntent.CanceledException e) {
            // A cancelled PendingIntent is logged and the tap is dropped.
            timber.log.Timber.w(e);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Without READ_EXTERNAL_STORAGE the MediaStore lookup in updateWidget is skipped, and
        // every widget keeps its last drawn views.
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
        // Takes the first recently-listened entry in the order given by the id property. Its
        // songId is the MediaStore id. An empty table puts a null song in the extra.
        List<SongQueue> songQueues = daoSession.getRecentlyListenedDao().queryBuilder()
                .orderDesc(RecentlyListenedDao.Properties.id).build().list();
        intent.putExtra("playingSong", songQueues.size() != 0 ? querySong(songQueues.get(0).getSongId()) : null);
        // Called directly, not as a broadcast: the extra sets playingSong and the missing action
        // keeps super.onReceive from dispatching again.
        onReceive(context, intent);
    }

    @Override
    public void onDisabled(Context context) {

    }

    /**
     * Looks up one MediaStore audio row by id and returns null when none matches, when the track
     * lasts 5000 ms or less, or when the query returns no cursor.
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

            // The loop keeps only the last row read; filtering on _id leaves at most one row to
            // read.
            do {
                String path = songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                long thisId = songCursor.getLong(idIndex);
                String thisAlbum = songCursor.getString(albumIndex);
                String thisTitle = songCursor.getString(titleIndex);
                String thisArtist = songCursor.getString(artistIndex);
                int duration = songCursor.getInt(durationIndex);
                // ALBUM_ID is read into trackNumber and YEAR into coverPath, as the setters below
                // store them.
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
        // Closed on every path after reading, including when moveToFirst found no row.
        if (songCursor != null)
            songCursor.close();
        return song;
    }

}
