/*
 * Opens the dashboard activity over a small media library and drives it like a user, covering its
 * three tabs, the drawer and options menu, launch extras, an empty library and the event bus
 * registrations of its pages. Each test runs against a player service started in setUp, whose
 * queue and current song show what a click played. Most steps call settle so loaders and dialogs
 * finish before assertions. The helpers open the activity, find a tab's fragment view by class,
 * read list rows as text, click views inside rows, pick popup entries by title and pop started
 * intents.
 */
package com.elmeno.app.musicplayergo.dashboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.audiofx.AudioEffect;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.TestLibrary;
import com.elmeno.app.musicplayergo.dashboard.folder.FolderFragment;
import com.elmeno.app.musicplayergo.dashboard.playlist.PlaylistFragment;
import com.elmeno.app.musicplayergo.dashboard.song.SonglistFragment;
import com.elmeno.app.musicplayergo.list.ListMusicActivity;
import com.elmeno.app.musicplayergo.model.Album;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.player.PlayerService;
import com.elmeno.app.musicplayergo.preference.SettingsActivity;
import com.elmeno.app.musicplayergo.search.SearchActivity;
import com.elmeno.app.musicplayergo.utils.ThemeUtils;
import com.elmeno.app.musicplayergo.utils.events.TitleHolder;
import com.elmeno.library.common.about.AboutActivity;
import com.elmeno.library.common.feedback.FeedbackActivity;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's jobs as the splash opens it: the songs, folders and playlists tabs, the drawer
 * and the options menu, the launch extras, and the empty library.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Started before any dashboard opens; its queue and current song are what the play assertions
     * read.
     */
    private PlayerService service;
    /**
     * Kept so tests can pause, stop and destroy the dashboard and then open a fresh one.
     */
    private ActivityController<DashboardMusicActivity> controller;
    private DashboardMusicActivity dashboard;

    @Before
    public void setUp() {
        TestLibrary.setUp();
        service = TestLibrary.startPlayerService().get();
    }

    @After
    public void tearDown() {
        TestLibrary.reset();
    }

    /** Three songs in two folders and one playlist of two of them. */
    private void library() {
        // Alpha and Beta share Rock while Gamma sits alone in Jazz, giving two folders; the last
        // numbers, 240000 > 200000 > 180000, give the longest-first order Gamma, Alpha, Beta.
        int alpha = TestLibrary.addSong("Music/Rock", "Alpha", "Ann", "First", 200000);
        TestLibrary.addSong("Music/Rock", "Beta", "Bob", "First", 180000);
        int gamma = TestLibrary.addSong("Music/Jazz", "Gamma", "Cid", "Second", 240000);
        // Mix holds alpha then gamma, which is the queue its play button builds.
        TestLibrary.addPlaylist("Mix", alpha, gamma);
    }

    private void open(Intent intent) {
        // setup drives create, start, post-create, resume and visible in turn, and the settle then
        // lets the tab pages load.
        controller = Robolectric.buildActivity(DashboardMusicActivity.class, intent).setup();
        dashboard = controller.get();
        TestLibrary.settle(500);
    }

    private void open() {
        open(new Intent(TestLibrary.app(), DashboardMusicActivity.class));
    }

    private String title() {
        return dashboard.getSupportActionBar().getTitle().toString();
    }

    private View page(Class<? extends Fragment> type) {
        // Pages are matched by fragment class, not by pager position, so tab order does not
        // matter; a missing page fails with its class name.
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row reads as its first text plus " |" and the second text when that is non-empty,
            // e.g. "Alpha |Ann" or "Rock |2 tracks"; only rows currently laid out as children are
            // read.
            String text = ((TextView) list.getChildAt(i).findViewById(R.id.musicText)).getText().toString();
            TextView second = list.getChildAt(i).findViewById(R.id.musicArtistText);
            rows.add(second.getText().length() == 0 ? text : text + " |" + second.getText());
        }
        return rows;
    }

    private static void click(RecyclerView list, int row, int viewId) {
        // row is a child index among the laid-out views, not an adapter position.
        list.getChildAt(row).findViewById(viewId).performClick();
        TestLibrary.settle(300);
    }

    private static void choose(PopupMenu popup, String title) {
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                // The entry runs through the menu by its id, as a tap on it would; a title with no
                // match fails with that title.
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                TestLibrary.settle(500);
                return;
            }
        }
        throw new AssertionError(title);
    }

    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) titles.add(song.getTitle());
        return titles;
    }

    private Intent started() {
        // Each call consumes one started intent, so two calls see two starts and a call with none
        // left gives null.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void songsTabListsSortsPlaysAndSearches() {
        library();
        open();
        // The action bar title carries the tab name and its item count.
        assertEquals("Songs (3)", title());
        RecyclerView list = page(SonglistFragment.class).findViewById(R.id.songRecyclerView);
        assertEquals(Arrays.asList("Alpha |Ann", "Beta |Bob", "Gamma |Cid"), rows(list));
        // The fast-scroll section name of row 2, Gamma, is its first letter.
        assertEquals("G", ((FastScrollRecyclerView.SectionedAdapter) list.getAdapter()).getSectionName(2));

        page(SonglistFragment.class).findViewById(R.id.mainSort).performClick();
        TestLibrary.settle(100);
        MaterialDialog sort = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The third sort option orders by length, longest first: Gamma at 240000, then Alpha and
        // Beta.
        sort.getRecyclerView().getChildAt(2).performClick();
        sort.getActionButton(DialogAction.POSITIVE).performClick();
        TestLibrary.settle(200);
        List<String> longestFirst = Arrays.asList("Gamma |Cid", "Alpha |Ann", "Beta |Bob");
        assertEquals(longestFirst, rows(list));

        // The choice holds for the next dashboard.
        controller.pause().stop().destroy();
        // Reopening after destroy keeps the same order, so the sort choice outlives the activity.
        open();
        list = page(SonglistFragment.class).findViewById(R.id.songRecyclerView);
        assertEquals(longestFirst, rows(list));

        // A tapped song plays with the list and its index, and its row shows as playing.
        click(list, 1, R.id.musicItem);
        // Tapping row 1 queues the whole list as displayed and starts at that index, so Alpha
        // plays with Gamma before it.
        assertEquals(Arrays.asList("Gamma", "Alpha", "Beta"), titles(service.getQueue()));
        assertEquals("Alpha", service.getCurrentSong().getTitle());
        // The playing row's title takes the theme's accent colour.
        assertEquals(ThemeUtils.getThemeColor(R.attr.colorAccent, dashboard),
                ((TextView) list.getChildAt(1).findViewById(R.id.musicText)).getCurrentTextColor());

        page(SonglistFragment.class).findViewById(R.id.playFab).performClick();
        TestLibrary.settle(300);
        // After the play button the current song is Gamma, the head of the sorted list.
        assertEquals("Gamma", service.getCurrentSong().getTitle());

        page(SonglistFragment.class).findViewById(R.id.search_hint).performClick();
        page(SonglistFragment.class).findViewById(R.id.searchImg).performClick();
        // Both the hint and the icon start the search screen, so two intents are popped.
        assertEquals(SearchActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(SearchActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void foldersTabGroupsOpensAndPlaysFolders() {
        library();
        open();
        ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(2).select();
        assertEquals("Folders (2)", title());
        RecyclerView list = page(FolderFragment.class).findViewById(R.id.folderRecycler);
        // Folders are grouped by directory with a track count; a single track still reads "1
        // tracks".
        assertEquals(Arrays.asList("Rock |2 tracks", "Jazz |1 tracks"), rows(list));

        click(list, 0, R.id.musicItem);
        Intent opened = started();
        assertEquals(ListMusicActivity.class.getName(), opened.getComponent().getClassName());
        // The list screen gets the folder as an Album whose key ends with its path, plus its song
        // count.
        assertTrue(((Album) opened.getParcelableExtra("list_data")).getKey().endsWith("Music/Rock"));
        assertEquals(2, opened.getIntExtra("list_count", 0));

        click(list, 1, R.id.playAllImage);
        // The play button on the Jazz row replaces the queue with its one song.
        assertEquals(Arrays.asList("Gamma"), titles(service.getQueue()));

        click(list, 1, R.id.musicProperties);
        // The row's properties view opens a popup whose first entry is Play folder.
        assertEquals("Play folder", ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getTitle());
    }

    @Test
    public void playlistsTabCreatesDeletesOpensAndPlays() {
        library();
        open();
        ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertEquals("Playlists (2)", title());
        RecyclerView list = page(PlaylistFragment.class).findViewById(R.id.playlistRecycler);
        // Recently added holds all three songs.
        assertEquals(Arrays.asList("Recently added | (3)", "Mix | (2)"), rows(list));

        Dialog chooser = songPicker("road");
        // Only the picker's second song is ticked, so the new playlist has one song, and its name
        // comes back capitalized as Road.
        click((RecyclerView) chooser.findViewById(R.id.playlistDialogList), 1, R.id.playlistDialogLayout);
        chooser.findViewById(R.id.createButton).performClick();
        TestLibrary.settle(500);
        assertEquals(Arrays.asList("Recently added | (3)", "Mix | (2)", "Road | (1)"), rows(list));

        click(list, 2, R.id.musicProperties);
        choose(ShadowPopupMenu.getLatestPopupMenu(), "Delete playlist");
        assertEquals(Arrays.asList("Recently added | (3)", "Mix | (2)"), rows(list));
        Cursor playlists = TestLibrary.app().getContentResolver()
                .query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, null, null, null);
        // Only Mix remains among the media store's playlists, while the tab also lists Recently
        // added without a store row.
        assertEquals(1, playlists.getCount());
        playlists.close();

        click(list, 1, R.id.musicItem);
        Intent opened = started();
        assertEquals(ListMusicActivity.class.getName(), opened.getComponent().getClassName());
        // Opening a playlist passes it as a Playlist parcel under list_data.
        assertEquals("Mix", ((Playlist) opened.getParcelableExtra("list_data")).getName());

        click(list, 1, R.id.playlistPlayButton);
        // The row's play button queues the playlist's songs in their stored order.
        assertEquals(Arrays.asList("Alpha", "Gamma"), titles(service.getQueue()));
    }

    @Test
    public void songPickerCountsABoxTickedItself() {
        library();
        open();
        ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Dialog chooser = songPicker("road");
        // The first song is ticked by its checkbox directly and the second by its row, and the
        // count shows both, so either way of ticking is counted.
        click((RecyclerView) chooser.findViewById(R.id.playlistDialogList), 0, R.id.songlistDialogCheckbox);
        click((RecyclerView) chooser.findViewById(R.id.playlistDialogList), 1, R.id.playlistDialogLayout);
        assertEquals("2", ((TextView) chooser.findViewById(R.id.songCount)).getText().toString());
    }

    /** The playlists tab's floating button asks for a name, then shows the song picker. */
    private Dialog songPicker(String playlistName) {
        page(PlaylistFragment.class).findViewById(R.id.playlistFloatingAction).performClick();
        TestLibrary.settle(100);
        // The name prompt is the latest dialog at this point; after its positive button the song
        // picker replaces it as latest.
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.playlistName)).setText(playlistName);
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestLibrary.settle(100);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void drawerAndMenuSwitchTabsAndStartScreens() {
        library();
        // An activity is registered for the audio effect panel intent so the drawer's equalizer
        // entry has something to start.
        ResolveInfo panel = new ResolveInfo();
        panel.activityInfo = new ActivityInfo();
        panel.activityInfo.packageName = "org.example.equalizer";
        panel.activityInfo.name = "org.example.equalizer.Panel";
        shadowOf(TestLibrary.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL), panel);
        open();
        Menu drawer = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu();

        // Drawer entries switch tabs, seen through the title's tab name and count.
        dashboard.onNavigationItemSelected(drawer.findItem(R.id.nav_folder));
        TestLibrary.settle(100);
        assertEquals("Folders (2)", title());
        dashboard.onNavigationItemSelected(drawer.findItem(R.id.nav_playlist));
        TestLibrary.settle(100);
        assertEquals("Playlists (2)", title());
        dashboard.onNavigationItemSelected(drawer.findItem(R.id.nav_song));
        TestLibrary.settle(100);
        assertEquals("Songs (3)", title());

        dashboard.onNavigationItemSelected(drawer.findItem(R.id.nav_equalizer));
        // The equalizer is started for a result, so it is read from the for-result queue rather
        // than through started().
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL,
                shadowOf(dashboard).getNextStartedActivityForResult().intent.getAction());
        dashboard.onNavigationItemSelected(drawer.findItem(R.id.nav_settings));
        assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());

        // Options items are passed as RoboMenuItem objects carrying only their ids; feedback and
        // about receive their theme and app details as string extras.
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.feedback));
        Intent feedback = started();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("ThemeGO", feedback.getStringExtra("theme"));
        assertEquals("Sample Audio App", feedback.getStringExtra("app_name"));
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        Intent about = started();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("ThemeGO", about.getStringExtra("app_theme"));
        assertEquals("1.0.2", about.getStringExtra("version_code"));
        assertEquals("mp", about.getStringExtra("licences"));
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share sends plain text that starts with a fixed invitation line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Listen to your music with Music Player GO : "));
        dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void emptyLibraryShowsEmptyViews() {
        // No songs are added, so every tab opens empty.
        open();
        assertEquals("Songs (0)", title());
        assertEquals(View.VISIBLE, page(SonglistFragment.class).findViewById(R.id.emptyView).getVisibility());
        // The play button hides when there is nothing to play.
        assertEquals(View.GONE, page(SonglistFragment.class).findViewById(R.id.playFab).getVisibility());
        assertEquals(View.VISIBLE, page(FolderFragment.class).findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.VISIBLE, page(PlaylistFragment.class).findViewById(R.id.emptyView).getVisibility());

        page(PlaylistFragment.class).findViewById(R.id.createPlayListButton).performClick();
        // The create button on the empty playlists page opens the same name prompt as the floating
        // button.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.playlistName) != null);

        // A song found later replaces the empty view once a change of the scan setting reloads.
        TestLibrary.addSong("Music", "Alpha", "Ann", "First", 200000);
        MusicPlayerApplication.getAppComponent().getEventBus().post(new TitleHolder("scanAll"));
        TestLibrary.settle(500);
        assertEquals(View.GONE, page(SonglistFragment.class).findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void rebuiltPagesListAgainAndClosedPagesLeaveTheBus() {
        library();
        // Bus observers are counted before opening, after opening and after closing.
        int before = TestLibrary.busObservers();
        open();
        int opened = TestLibrary.busObservers();
        // Pausing, resuming and rebuilding the pager must refill the lists without registering
        // more observers.
        controller.pause().resume();
        // The pager rebuilds the views of the same page fragments when its data set changes.
        ((ViewPager) dashboard.findViewById(R.id.viewPager)).getAdapter().notifyDataSetChanged();
        TestLibrary.settle(500);
        RecyclerView folders = page(FolderFragment.class).findViewById(R.id.folderRecycler);
        assertEquals(Arrays.asList("Rock |2 tracks", "Jazz |1 tracks"), rows(folders));
        // Same count as right after opening, so the rebuilt page views added no observers.
        assertEquals(opened, TestLibrary.busObservers());
        controller.pause().stop().destroy();
        // Destroying the dashboard removes every observer its pages added.
        assertEquals(before, TestLibrary.busObservers());
    }

    @Test
    public void shortcutExtrasActOnce() {
        library();
        // The category extra makes the dashboard open the Recently added list at launch.
        open(new Intent(TestLibrary.app(), DashboardMusicActivity.class).putExtra("category", "recentlyadded"));
        Intent list = started();
        assertEquals("Recently added", ((Playlist) list.getParcelableExtra("list_data")).getName());
        // The list screen connects to the player service too.
        Robolectric.buildActivity(ListMusicActivity.class, list).setup();
        TestLibrary.settle(300);
        // No further start follows, so the extra has acted once.
        assertNull(started());

        // A path extra makes the dashboard start a fresh dashboard carrying the same path.
        open(new Intent(TestLibrary.app(), DashboardMusicActivity.class).putExtra("path", "/music/Rock"));
        ShadowActivity first = shadowOf(dashboard);
        Intent restart = first.getNextStartedActivity();
        assertEquals("/music/Rock", restart.getStringExtra("path"));
        // Opened from that restart intent, the new dashboard starts nothing, and the first one
        // starts nothing more.
        open(restart);
        assertNull(started());
        assertNull(first.getNextStartedActivity());
    }
}
