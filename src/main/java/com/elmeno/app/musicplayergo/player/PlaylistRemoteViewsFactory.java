package com.elmeno.app.musicplayergo.player;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.db.MusicPlayer;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.SongQueueHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the rows of a widget's collection view from the saved song queue. onDataSetChanged
 * reloads the list from the queue table, resolving each id to a Song. getCount and getViewAt read
 * that cached list, and each row shows artist and album text. Each row also carries a fill-in
 * intent holding its position, which the widget's pending intent template merges on click. Until
 * the first reload the list is null, so getCount is 0.
 */
public class PlaylistRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context;
    private int widgetId;
    DaoSession database;
    MediaRepository dashboard;
    MusicPlayerApplication application;
    RxBus eventBus;
    private List<Song> songs;

    public PlaylistRemoteViewsFactory(Context context, Intent intent) {
        // Dependencies are injected through the application component before the context is kept.
        MusicPlayerApplication.getAppComponent().inject(this);
        this.context = context;
        // Set to -1 when the intent has no widget id extra.
        widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
    }

    /**
     * Replaces the list each time. Ids that do not resolve are dropped, so row positions index
     * this filtered list, not the table rows.
     */
    private void loadSongs() {
        List<MusicPlayer> savedQueue = database.getSongQueueDao().loadAll();
        songs = new ArrayList<>();
        for (int i = 0; i < savedQueue.size(); i++) {
            Song song = SongQueueHelper.getSongById(savedQueue.get(i).getSongId(), application);
            if (song != null) {
                songs.add(song);
            }
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        loadSongs();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return (songs != null) ? songs.size() : 0;
    }

    @Override
    public RemoteViews getViewAt(int position) {

        RemoteViews row = new RemoteViews(context.getPackageName(),
                R.layout.item_player_widget);

        // A position past the list gives an empty row with no click intent.
        if (songs != null && getCount() > position) {
            // Fill row
            Song song = songs.get(position);
            if (song != null) {
                row.setTextViewText(R.id.musicText, song.getArtist());

                String artist = song.getAlbum();
                // The pattern strips a leading track number such as "03. " from the artist text,
                // so "03. Intro" gives "Intro" in name.
                Pattern trackNumberPattern = Pattern
                        .compile("^\\d*+[.|-] (.*)");

                String name = song.getArtist();
                Matcher matcher = trackNumberPattern.matcher(song.getArtist());
                if (matcher.find())
                    name = matcher.group(1);

                // An album of "<unknown>" is replaced in the Song itself by the unknown_artist
                // string, and that value is what the second text view shows.
                if (artist.equals("<unknown>")) {
                    artist = context.getString(R.string.unknown_artist);
                    song.setAlbum(artist);
                    artist = name.split("-")[0];
                }

                row.setTextViewText(R.id.musicArtistText, song.getAlbum());
            }

            // Set fill-intent which will be used to fill the pending intent template
            Bundle extras = new Bundle();
            // The fill-in extras are merged into the widget's pending intent template, so a click
            // reports this row's position.
            extras.putInt("com.elmeno.app.musicplayergo.player.EXTRA_ITEM", position);
            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(extras);
            row.setOnClickFillInIntent(R.id.musicItem, fillInIntent);
        }

        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the widget host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
