package com.elmeno.app.musicplayergo;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.elmeno.app.musicplayergo.core.MenuAction;
import com.elmeno.app.musicplayergo.player.PlaybackController;
import com.elmeno.app.musicplayergo.player.PlayerService;
import com.elmeno.app.musicplayergo.player.PlayerServiceConnector;
import com.elmeno.app.musicplayergo.utils.analytics.AnalyticsTrackers;
import com.elmeno.standin.media.MediaStoreStandIn;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import rx.internal.util.ActionSubscriber;
import rx.observers.SafeSubscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the device gives the app and the tests need: the media provider stand-in with songs and
 * playlists in it, the songs' files on external storage, the storage permissions, and the player
 * service as the system runs it. {@link #reset()} clears the process-wide state that a new
 * process starts without.
 */
public final class TestLibrary {

    private TestLibrary() {
    }

    /** Registers the media stand-in and grants the storage permissions. */
    public static void setUp() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Writes a file for the song under external storage in the given folder, tells Robolectric's
     * MediaPlayer its duration and puts its row into the media stand-in; returns its id.
     */
    public static int addSong(String folder, String title, String artist, String album, int durationMs) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, title + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'I', 'D', '3'});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        Uri uri = resolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return (int) ContentUris.parseId(uri);
    }

    /** Makes a device playlist holding the given songs in order; returns its id. */
    public static long addPlaylist(String name, int... songIds) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        long id = ContentUris.parseId(resolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values));
        for (int i = 0; i < songIds.length; i++) {
            ContentValues member = new ContentValues();
            member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songIds[i]);
            member.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i);
            resolver().insert(MediaStore.Audio.Playlists.Members.getContentUri("external", id), member);
        }
        return id;
    }

    /**
     * Creates the player service as the system does when it is first started or bound, and has
     * binding to it hand out its binder.
     */
    public static ServiceController<PlayerService> startPlayerService() {
        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class).create();
        ComponentName name = new ComponentName(app(), PlayerService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(name,
                controller.get().onBind(new Intent(app(), PlayerService.class)));
        return controller;
    }

    /** Clears what a new process would start without: the app's singletons and static state. */
    public static void reset() {
        ReflectionHelpers.setStaticField(AnalyticsTrackers.class, "instance", null);
        ReflectionHelpers.setStaticField(PlaybackController.class, "instance", null);
        ReflectionHelpers.setStaticField(PlayerService.class, "isRunning", false);
        PlayerServiceConnector.service = null;
        ReflectionHelpers.<Map<?, ?>>getStaticField(PlayerServiceConnector.class, "mConnectionMap").clear();
        // A click's debounce is lifted by a post that a test ending right after the click never runs.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Lets the app's background work (Rx io threads, worker threads, the splash delay) finish and
     * runs what it posted to the main thread, for about the given time.
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The number of handlers on the app's event bus now, leaving out those of the row menu's
     * actions, which the actions keep past their screen.
     */
    public static int busObservers() {
        Object relay = ReflectionHelpers.getField(MusicPlayerApplication.getAppComponent().getEventBus(), "subject");
        Object state = ReflectionHelpers.getField(ReflectionHelpers.getField(relay, "actual"), "state");
        int count = 0;
        for (Object observer : ReflectionHelpers.<Object[]>callInstanceMethod(state, "observers")) {
            Object handler = ReflectionHelpers.getField(observer, "actual");
            if (handler instanceof SafeSubscriber) handler = ((SafeSubscriber<?>) handler).getActual();
            if (handler instanceof ActionSubscriber) handler = ReflectionHelpers.getField(handler, "onNext");
            if (handler.getClass().getEnclosingClass() != MenuAction.class) count++;
        }
        return count;
    }

    private static ContentResolver resolver() {
        return app().getContentResolver();
    }
}
