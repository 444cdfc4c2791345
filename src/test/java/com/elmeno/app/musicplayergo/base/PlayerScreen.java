package com.elmeno.app.musicplayergo.base;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.TestLibrary;
import com.elmeno.app.musicplayergo.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayergo.dashboard.song.MusicListAdapter;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.db.MusicPlayer;
import com.elmeno.app.musicplayergo.db.SongQueue;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.player.PlaybackController;
import com.elmeno.app.musicplayergo.utils.ThemeUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The dashboard over three songs (Alpha and Beta in Music/Rock, Gamma in Music/Jazz) with the
 * player service running, and the taps that the playback tests make on it.
 */
public abstract class PlayerScreen {

    protected ActivityController<DashboardMusicActivity> dashboard;
    protected BaseMusicActivity activity;
    protected int alpha;
    protected int beta;
    protected int gamma;

    @Before
    public void setUp() {
        TestLibrary.setUp();
        alpha = TestLibrary.addSong("Music/Rock", "Alpha", "Ann", "First", 200000);
        beta = TestLibrary.addSong("Music/Rock", "Beta", "Bob", "First", 180000);
        gamma = TestLibrary.addSong("Music/Jazz", "Gamma", "Cid", "Second", 240000);
        TestLibrary.startPlayerService();
        openDashboard();
    }

    @After
    public void tearDown() {
        TestLibrary.reset();
    }

    /** Opens the dashboard, after closing the one open before. */
    protected void openDashboard() {
        if (dashboard != null) {
            dashboard.pause().stop().destroy();
        }
        dashboard = Robolectric.buildActivity(DashboardMusicActivity.class).setup();
        activity = dashboard.get();
        TestLibrary.settle(500);
    }

    protected RecyclerView laidOut(View screen, int id) {
        RecyclerView list = screen.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Clicks the view of the given id in the row that shows the title. */
    protected void clickRow(View screen, int listId, String title, int viewId) {
        RecyclerView list = laidOut(screen, listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.musicText)).getText().toString().equals(title)) {
                row.findViewById(viewId).performClick();
            }
        }
        TestLibrary.settle(300);
    }

    /** Taps the song on the dashboard, or on the list screen when that is open. */
    protected void tap(String title) {
        clickRow(activity.getWindow().getDecorView(), activity.findViewById(R.id.songRecyclerView) != null
                ? R.id.songRecyclerView : R.id.listRecycler, title, R.id.musicItem);
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        TestLibrary.settle(300);
    }

    /** Lets the given time of playback pass. */
    protected void play(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        TestLibrary.settle(100);
    }

    /** Picks the item of the given title in the row menu shown last. */
    protected void choose(String title) {
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
        TestLibrary.settle(300);
    }

    protected static PlaybackController player() {
        return PlaybackController.getInstance();
    }

    protected static String playing() {
        return player().getCurrentSong().getTitle();
    }

    protected static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static DaoSession database() {
        return MusicPlayerApplication.getAppComponent().getDatabase();
    }

    /** The song ids of the queue saved in the database. */
    public static List<Integer> savedQueue() {
        List<Integer> ids = new ArrayList<>();
        for (MusicPlayer row : database().getSongQueueDao().loadAll()) {
            ids.add(row.getSongId());
        }
        return ids;
    }

    /** The titles recorded as recently listened, oldest first. */
    protected static List<String> recentlyListened() {
        List<String> titles = new ArrayList<>();
        for (SongQueue row : database().getRecentlyListenedDao().loadAll()) {
            titles.add(row.getSongName());
        }
        return titles;
    }

    protected List<String> dashboardTitles() {
        return titles(((MusicListAdapter) laidOut(activity.getWindow().getDecorView(), R.id.songRecyclerView).getAdapter()).getSongs());
    }

    /** The titles of the rows whose title shows in the accent colour, which marks the playing song. */
    protected List<String> marked(View screen, int listId) {
        RecyclerView list = laidOut(screen, listId);
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.musicText);
            if (title.getCurrentTextColor() == ThemeUtils.getThemeColor(R.attr.colorAccent, activity)) {
                marked.add(title.getText().toString());
            }
        }
        return marked;
    }

    /** The song ids of the device playlist of that name in play order; null when there is none. */
    protected static List<Integer> playlistMembers(String name) {
        ContentResolver resolver = TestLibrary.app().getContentResolver();
        Cursor playlist = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Playlists.NAME + " = ?", new String[]{name}, null);
        if (!playlist.moveToFirst()) {
            return null;
        }
        long id = playlist.getLong(playlist.getColumnIndex(MediaStore.Audio.Playlists._ID));
        playlist.close();
        Cursor members = resolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external", id), null,
                null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
        List<Integer> ids = new ArrayList<>();
        while (members.moveToNext()) {
            ids.add(members.getInt(members.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)));
        }
        members.close();
        return ids;
    }
}
