package com.elmeno.app.musicplayergo.player;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.TestLibrary;
import com.elmeno.app.musicplayergo.db.MusicPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both home-screen widgets hosted as the system hosts them: they show the playing song, their
 * buttons drive PlayerService, and the big widget's queue rows play the tapped song.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerWidgetTest {

    private Application app;
    private PlayerService service;
    private ShadowAppWidgetManager host;

    @Before
    public void setUp() {
        TestLibrary.setUp();
        app = TestLibrary.app();
        service = TestLibrary.startPlayerService().get();
        host = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void tearDown() {
        TestLibrary.reset();
    }

    @Test
    public void bigWidgetListsQueueAndPlaysTappedRow() {
        // The saved queue holds a row whose song is gone; the list and the player both skip it.
        saveQueue(TestLibrary.addSong("Music", "Alpha", "Ann", "First", 200000), 9999,
                TestLibrary.addSong("Music", "Beta", "Bob", "Second", 180000));
        addWidget(PlayerWidget.class, 7);
        // The list's rows as the host loads them from PlayerWidgetAdapterService's factory.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(PlayerWidgetAdapterService.class)
                .create().get().onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        rows.onCreate();
        rows.onDataSetChanged();
        assertEquals(2, rows.getCount());
        assertEquals("Alpha", text(rows.getViewAt(0), R.id.musicText));
        assertEquals("Bob", text(rows.getViewAt(1), R.id.musicArtistText));

        app.sendBroadcast(new Intent("com.elmeno.app.musicplayergo.player.TOAST_ACTION")
                .setClass(app, PlayerWidget.class).putExtra("com.elmeno.app.musicplayergo.player.EXTRA_ITEM", 1));
        deliverStartedService();
        assertEquals("Beta", service.getCurrentSong().getTitle());
        assertShows(7, "Beta", "Bob", "Second");

        host.getViewFor(7).findViewById(R.id.widget_previous_track).performClick();
        deliverStartedService();
        assertEquals("Alpha", service.getCurrentSong().getTitle());
        assertShows(7, "Alpha", "Ann", "First");
    }

    @Test
    public void smallWidgetButtonsPlayAndPause() {
        saveQueue(TestLibrary.addSong("Music", "Alpha", "Ann", "First", 200000),
                TestLibrary.addSong("Music", "Beta", "Bob", "Second", 180000));
        addWidget(PlayerWidgetSmall.class, 8);

        host.getViewFor(8).findViewById(R.id.widget_play).performClick();
        deliverStartedService();
        assertShows(8, "Alpha", "Ann", "First");

        host.getViewFor(8).findViewById(R.id.widget_play).performClick();
        deliverStartedService();
        assertFalse(service.isPlaying());
        // A later update from the system carries no song: the widget falls back to the saved id.
        systemUpdate(PlayerWidgetSmall.class, 8);
        assertShows(8, "Alpha", "Ann", "First");
    }

    /**
     * Binds the widget and sends the system's first update. Robolectric hands an explicit
     * broadcast to every receiver whose filter matches, the system to the named one only, so the
     * other widget's receiver is taken out.
     */
    private void addWidget(Class<? extends AppWidgetProvider> provider, int widgetId) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof AppWidgetProvider && !provider.isInstance(wrapper.broadcastReceiver)) {
                app.unregisterReceiver(wrapper.broadcastReceiver);
            }
        }
        host.bindAppWidgetId(widgetId, new ComponentName(app, provider));
        systemUpdate(provider, widgetId);
    }

    private void systemUpdate(Class<? extends AppWidgetProvider> provider, int widgetId) {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId}));
        TestLibrary.settle(100);
    }

    private void saveQueue(int... songIds) {
        for (int id : songIds) {
            MusicPlayer row = new MusicPlayer();
            row.setSongId(id);
            MusicPlayerApplication.getAppComponent().getDatabase().getSongQueueDao().insert(row);
        }
    }

    /** Hands the service intent that a widget started to the service, as the system would. */
    private void deliverStartedService() {
        TestLibrary.settle(100);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
        service.onStartCommand(started, 0, 1);
        TestLibrary.settle(200);
    }

    private void assertShows(int widgetId, String title, String artist, String album) {
        View view = host.getViewFor(widgetId);
        assertEquals(title, ((TextView) view.findViewById(R.id.widget_song_title_text)).getText().toString());
        assertEquals(artist, ((TextView) view.findViewById(R.id.widget_artist_text)).getText().toString());
        assertEquals(album, ((TextView) view.findViewById(R.id.widget_album_text)).getText().toString());
    }

    private String text(RemoteViews row, int id) {
        return ((TextView) row.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }
}
