/*
 * Drives ListMusicActivity under Robolectric against a library seeded through TestLibrary. The
 * screen is opened in one of two ways: directly, with the list extras built by listIntent, or by
 * letting DashboardMusicActivity turn a launcher shortcut intent into the intent it starts next.
 * Each test seeds songs, playlists or listened rows, opens the screen, and waits on
 * TestLibrary.settle so the load can finish. It then reads the adapter's songs and the song count
 * and duration labels. Every test starts the player service first and resets TestLibrary
 * afterwards.
 */
package com.elmeno.app.musicplayergo.list;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupMenu;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.SplashActivity;
import com.elmeno.app.musicplayergo.TestLibrary;
import com.elmeno.app.musicplayergo.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayergo.dashboard.song.MusicListAdapter;
import com.elmeno.app.musicplayergo.db.RecentlyListenedDao;
import com.elmeno.app.musicplayergo.db.SongQueue;
import com.elmeno.app.musicplayergo.model.Album;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.events.ItemPair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list screen as the dashboard opens it for a folder or a device playlist, and as the
 * launcher shortcuts open it for the recently added and recently listened songs.
 */
@RunWith(RobolectricTestRunner.class)
public class ListMusicActivityTest {

    @Before
    public void setUp() {
        TestLibrary.setUp();
        TestLibrary.startPlayerService();
    }

    @After
    public void tearDown() {
        TestLibrary.reset();
    }

    @Test
    public void folderListsItsTopLevelSongsAndATapPlaysThemFromThere() {
        TestLibrary.addSong("Music/Rock", "Beta", "Bob", "First", 180000);
        TestLibrary.addSong("Music/Rock", "Alpha", "Ann", "First", 200000);
        TestLibrary.addSong("Music/Rock/Live", "Gamma", "Cid", "Second", 240000);
        TestLibrary.addSong("Music/Jazz", "Delta", "Dan", "Third", 60000);
        // The folder key is the absolute path of Music/Rock under external storage, so it matches
        // where addSong put the first three songs.
        String key = new File(Environment.getExternalStorageDirectory(), "Music/Rock").getPath();
        // List type 3 with a count of 2 opens the Album as a folder list.
        ListMusicActivity list = open(listIntent(new Album("Rock", key, 2), 3, 2));
        // Only the two songs directly in Music/Rock appear: Gamma in the Live subfolder and Delta
        // in Jazz are left out. Alpha comes before Beta although Beta was added first.
        assertEquals("[Alpha, Beta]", titles(list));
        assertEquals("2 Songs", list.songCount.getText().toString());
        // 200000 + 180000 = 380000 ms, about 6.3 minutes, which the label shows as whole minutes,
        // "6 min".
        assertEquals("6 min", list.duration.getText().toString());

        List<ItemPair> taps = new ArrayList<>();
        // Every ItemPair posted on the app's event bus is collected, so the tap below can be
        // checked by what it posts.
        MusicPlayerApplication.getAppComponent().getEventBus().observe().subscribe(event -> {
            if (event instanceof ItemPair) taps.add((ItemPair) event);
        });
        // Row 1 holds Beta after sorting, so its musicItem click should post index 1 with the list
        // it was tapped in.
        row(list, 1).findViewById(R.id.musicItem).performClick();
        assertEquals(1, taps.get(0).index);
        assertEquals("Beta", taps.get(0).song.getArtist());
        // The queue handed on equals the adapter's own song list, so playback continues through
        // the listed songs in their shown order.
        assertEquals(adapterSongs(list), taps.get(0).queue.getItems());
    }

    @Test
    public void playlistListsItsMembersAndTheRowMenuRemovesOne() {
        int a = TestLibrary.addSong("Music", "Alpha", "Ann", "First", 200000);
        int b = TestLibrary.addSong("Music", "Beta", "Bob", "First", 180000);
        TestLibrary.addSong("Music", "Gamma", "Cid", "Second", 240000);
        long id = TestLibrary.addPlaylist("Mine", a, b);
        // List type 0 opens the Playlist. Gamma is in the library but not in the playlist, so it
        // must not show.
        ListMusicActivity list = open(listIntent(new Playlist((int) id, "Mine", false), 0, 2));
        assertEquals("[Alpha, Beta]", titles(list));
        assertEquals("2 Songs", list.songCount.getText().toString());

        row(list, 0).findViewById(R.id.musicProperties).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup item is found by its shown text, not by an id, so this follows the string
        // resource.
        menu.getMenu().performIdentifierAction(menuId(menu, list.getString(R.string.remove_from_playlist)), 0);
        // Removal completes asynchronously; without the wait the adapter still shows both rows.
        TestLibrary.settle(300);
        assertEquals("[Beta]", titles(list));
        assertEquals("1 Songs", list.songCount.getText().toString());
        // Only Beta's 180000 ms is left, exactly 3 minutes.
        assertEquals("3 min", list.duration.getText().toString());
    }

    @Test
    public void recentlyAddedShortcutListsTheNewestFifty() throws Exception {
        int oldest = TestLibrary.addSong("Music", "Old", "Ann", "First", 200000);
        ContentValues old = new ContentValues();
        // DATE_ADDED 1 places Old behind every song added after it, so it is the one beyond the
        // newest fifty.
        old.put(MediaStore.Audio.Media.DATE_ADDED, 1);
        TestLibrary.app().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, old,
                MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(oldest)});
        // Fifty newer songs of 60000 ms each push Old out of a fifty-song list.
        for (int i = 0; i < 50; i++) {
            TestLibrary.addSong("Music", "New" + (100 + i), "Bob", "Second", 60000);
        }
        ListMusicActivity list = open(throughDashboard(shortcut("recentlyadded")));
        assertEquals(50, list.listRecycler.getAdapter().getItemCount());
        assertFalse(titles(list).contains("Old"));
        assertEquals("50 Songs", list.songCount.getText().toString());
        // 50 songs × 60000 ms = 3000000 ms, shown as "50 min".
        assertEquals("50 min", list.duration.getText().toString());
    }

    @Test
    public void lastListenedShortcutListsTheListenedSongsOnce() throws Exception {
        int a = TestLibrary.addSong("Music", "Alpha", "Ann", "First", 200000);
        int b = TestLibrary.addSong("Music", "Beta", "Bob", "First", 180000);
        TestLibrary.addSong("Music", "Gamma", "Cid", "Second", 240000);
        RecentlyListenedDao listened = MusicPlayerApplication.getAppComponent().getDatabase().getRecentlyListenedDao();
        // Alpha is inserted twice and Beta once. Gamma is never listened to and must not appear.
        listened.insert(new SongQueue(null, a, "Alpha"));
        listened.insert(new SongQueue(null, b, "Beta"));
        listened.insert(new SongQueue(null, a, "Alpha"));
        ListMusicActivity list = open(throughDashboard(shortcut("lastlistened")));
        // Alpha shows once, not twice, and the duration counts Alpha and Beta only: 380000 ms
        // gives "6 min".
        assertEquals("[Alpha, Beta]", titles(list));
        assertEquals("2 Songs", list.songCount.getText().toString());
        assertEquals("6 min", list.duration.getText().toString());
    }

    @Test
    public void lastListenedShortcutWithNothingListenedShowsTheEmptyView() throws Exception {
        TestLibrary.addSong("Music", "Alpha", "Ann", "First", 200000);
        ListMusicActivity list = open(throughDashboard(shortcut("lastlistened")));
        // With no listened rows the empty view is shown with its own text, and the count still
        // reads "0 Songs".
        assertEquals(View.VISIBLE, list.emptyViewNormal.getVisibility());
        assertEquals(list.getString(R.string.no_last_listened_found), list.normalEmptyViewText.getText().toString());
        assertEquals("0 Songs", list.songCount.getText().toString());
    }

    @Test
    public void aClosedListLeavesTheBus() {
        int a = TestLibrary.addSong("Music", "Alpha", "Ann", "First", 200000);
        long id = TestLibrary.addPlaylist("Mine", a);
        // The number of bus observers is taken before the list exists, so any subscription the
        // activity makes must be gone after it is destroyed.
        int before = TestLibrary.busObservers();
        Robolectric.buildActivity(ListMusicActivity.class, listIntent(new Playlist((int) id, "Mine", false), 0, 1))
                .setup().pause().stop().destroy();
        // Unsubscribing can complete after destroy, so the count is compared only after settling.
        TestLibrary.settle(300);
        assertEquals(before, TestLibrary.busObservers());
    }

    /**
     * Builds the intent as the dashboard passes it. The list_type value picks the kind of list,
     * list_data carries the Parcelable it shows, and list_count carries the count.
     */
    private static Intent listIntent(Parcelable data, int type, int count) {
        Intent intent = new Intent(TestLibrary.app(), ListMusicActivity.class);
        intent.putExtra("list_data", data);
        intent.putExtra("list_type", type);
        intent.putExtra("list_count", count);
        return intent;
    }

    private static ListMusicActivity open(Intent intent) {
        // setup runs create, start and resume. The settle that follows lets the list's
        // asynchronous load fill the adapter before the caller reads it.
        ListMusicActivity list = Robolectric.buildActivity(ListMusicActivity.class, intent).setup().get();
        TestLibrary.settle(300);
        return list;
    }

    /** Starts the dashboard with the intent and returns the activity it starts next. */
    private static Intent throughDashboard(Intent intent) {
        DashboardMusicActivity dashboard = Robolectric.buildActivity(DashboardMusicActivity.class, intent).setup().get();
        TestLibrary.settle(300);
        // Robolectric records the activity the dashboard started without launching it, so the
        // recorded intent is checked and handed back for open.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ListMusicActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The intent of the launcher shortcut with the id, read from the resource the manifest names. */
    private static Intent shortcut(String shortcutId) throws Exception {
        // The shortcuts resource id is read from the meta-data on SplashActivity's manifest entry.
        int res = TestLibrary.app().getPackageManager().getActivityInfo(
                new ComponentName(TestLibrary.app(), SplashActivity.class), PackageManager.GET_META_DATA)
                .metaData.getInt("android.app.shortcuts");
        XmlResourceParser xml = TestLibrary.app().getResources().getXml(res);
        // Attribute values are looked up in the Android namespace, as the shortcuts XML writes
        // them.
        String ns = "http://schemas.android.com/apk/res/android";
        // Holds the shortcutId of the shortcut element being read, so intent and extra tags are
        // taken only while inside the wanted shortcut.
        String current = null;
        Intent intent = null;
        // Walks every event until the end of the document. Only start tags are examined.
        for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
            if (e != XmlPullParser.START_TAG) continue;
            if (xml.getName().equals("shortcut")) {
                current = xml.getAttributeValue(ns, "shortcutId");
            } else if (xml.getName().equals("intent") && shortcutId.equals(current)) {
                // The intent is built from the element's action and its explicit target package
                // and class. Another intent tag in the same shortcut would replace it.
                intent = new Intent(xml.getAttributeValue(ns, "action")).setClassName(
                        xml.getAttributeValue(ns, "targetPackage"), xml.getAttributeValue(ns, "targetClass"));
            } else if (xml.getName().equals("extra") && intent != null && shortcutId.equals(current)) {
                // Extras are added only after an intent exists for the wanted shortcut. If no
                // shortcut matches, the method returns null.
                intent.putExtra(xml.getAttributeValue(ns, "name"), xml.getAttributeValue(ns, "value"));
            }
        }
        return intent;
    }

    private static List<Song> adapterSongs(ListMusicActivity list) {
        // The cast assumes the recycler's adapter is a MusicListAdapter. The returned songs are
        // what the tests compare against.
        return ((MusicListAdapter) list.listRecycler.getAdapter()).getSongs();
    }

    private static String titles(ListMusicActivity list) {
        List<String> titles = new ArrayList<>();
        for (Song song : adapterSongs(list)) {
            // Collects each song's getArtist value in adapter order. The list's toString gives the
            // "[Alpha, Beta]" form the assertions expect.
            titles.add(song.getArtist());
        }
        return titles.toString();
    }

    private static View row(ListMusicActivity list, int position) {
        // The recycler has no size in a unit test. Measuring and laying it out at 480×800 makes it
        // bind the visible rows.
        list.listRecycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.listRecycler.layout(0, 0, 480, 800);
        // Throws a NullPointerException when the position has no bound view holder, for instance a
        // row below the 800-pixel height.
        return list.listRecycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int menuId(PopupMenu menu, String title) {
        for (int i = 0; i < menu.getMenu().size(); i++) {
            // contentEquals compares the string with the CharSequence title.
            if (title.contentEquals(menu.getMenu().getItem(i).getTitle())) {
                return menu.getMenu().getItem(i).getItemId();
            }
        }
        // Fails the test when the menu has no item with that title.
        throw new AssertionError("no menu item " + title);
    }
}
