/*
 * Drives the search screen while a dashboard stays behind it. setUp adds three songs in two
 * folders and two playlists (Alphabet holding alpha, Mix holding beta), starts the player service
 * and builds the dashboard. openSearchIntent taps the search hint and pauses the dashboard;
 * openSearch builds SearchActivity from the intent that started. rows() lays out a RecyclerView
 * and reads the first plain TextView of each child, and row() maps such a text back to its view.
 * Tests cover results under section headers, empty results, history kept across openings, playing
 * a song, opening a playlist through the dashboard, unbinding from the player, and the row popup
 * menu.
 */
package com.elmeno.app.musicplayergo.search;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Menu;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.TestLibrary;
import com.elmeno.app.musicplayergo.base.PlayerScreen;
import com.elmeno.app.musicplayergo.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayergo.list.ListMusicActivity;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.player.PlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen, opened from the songs tab over the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Kept as a controller so tests can resume it after search closes, matching the pause in
     * openSearchIntent.
     */
    private ActivityController<DashboardMusicActivity> dashboard;
    private PlayerService player;
    /**
     * Media id of the song "Alpha", used to check the queue and the Mix playlist's members.
     */
    private int alpha;
    /**
     * Id of the "Mix" playlist, used to build its members URI in the playlist-menu test.
     */
    private long mix;

    @Before
    public void setUp() {
        TestLibrary.setUp();
        alpha = TestLibrary.addSong("Music/Rock", "Alpha", "Ann", "First", 200000);
        int beta = TestLibrary.addSong("Music/Rock", "Beta", "Bob", "First", 180000);
        TestLibrary.addSong("Music/Jazz", "Gamma", "Cid", "Second", 240000);
        TestLibrary.addPlaylist("Alphabet", alpha);
        mix = TestLibrary.addPlaylist("Mix", beta);
        player = TestLibrary.startPlayerService().get();
        dashboard = Robolectric.buildActivity(DashboardMusicActivity.class).setup();
        TestLibrary.settle(500);
    }

    @After
    public void tearDown() {
        TestLibrary.reset();
    }

    /** Taps the songs tab's search hint and opens the screen it starts, the dashboard behind. */
    private Intent openSearchIntent() {
        dashboard.get().findViewById(R.id.search_hint).performClick();
        // The dashboard is paused before search opens; tests that open search a second time resume
        // it first.
        dashboard.pause();
        return shadowOf(dashboard.get()).getNextStartedActivity();
    }

    private SearchActivity openSearch() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, openSearchIntent()).setup().get();
        TestLibrary.settle(300);
        return search;
    }

    private void type(SearchActivity search, String query, boolean submit) {
        // With submit false this only updates the typed text; with true it also submits, and
        // submitted queries show up in history.
        search.searchView.setQuery(query, submit);
        TestLibrary.settle(300);
    }

    /** The first text of each row the list shows. */
    private static List<String> rows(RecyclerView list) {
        // A RecyclerView creates no child rows until it is measured and laid out, so an exact 480
        // by 1600 size is forced before reading getChildCount.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(firstText(list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static TextView firstText(View view) {
        // CompoundButton extends TextView, so checkboxes and switches are skipped and the row's
        // label is found instead; the search is depth-first, and the first match wins.
        if (view instanceof TextView && !(view instanceof CompoundButton)) {
            return (TextView) view;
        }
        // The instanceof test sits in the loop condition, so a leaf view that is neither a
        // TextView nor a group returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = firstText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, String text) {
        // A missing text gives index -1, so getChildAt is then called with an out-of-range index.
        int i = rows(list).indexOf(text);
        return list.getChildAt(i);
    }

    @Test
    public void typedQueryListsSongsAndPlaylistsUnderHeadersAndHeaderOpensTab() {
        SearchActivity search = openSearch();
        type(search, "al", false);
        // "al" matches the song Alpha and the playlist Alphabet; each group follows its header
        // row, songs first.
        assertEquals(Arrays.asList("Songs", "Alpha", "Playlists", "Alphabet"), rows(search.searchRecyclerView));

        // Tapping the "Playlists" header moves the dashboard's ViewPager to page 1 and finishes
        // search.
        row(search.searchRecyclerView, "Playlists").performClick();
        assertEquals(1, ((ViewPager) dashboard.get().findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(search.isFinishing());
    }

    @Test
    public void queryAfterClearedOneShowsEmptyResult() {
        SearchActivity search = openSearch();
        type(search, "al", false);
        // Typing "al", clearing the query and then submitting a query with no match must leave the
        // list visible, with one "not found" row per section.
        type(search, "", false);
        type(search, "zz", true);
        assertEquals(View.VISIBLE, search.searchRecyclerView.getVisibility());
        assertEquals(Arrays.asList("No songs found", "No playlists found"), rows(search.searchRecyclerView));
    }

    @Test
    public void submittedQueryShowsInHistoryAndRunsAgain() {
        SearchActivity first = openSearch();
        type(first, "gam", true);
        // "gam" was submitted, so a new search screen opened after the dashboard resumes lists it
        // as the only history row.
        first.finish();
        dashboard.resume();
        SearchActivity search = openSearch();
        assertEquals(Arrays.asList("gam"), rows(search.searchHistoryRecyclerView));

        // Tapping the history entry runs it again: Gamma under Songs, and no matching playlist.
        row(search.searchHistoryRecyclerView, "gam").performClick();
        TestLibrary.settle(300);
        assertEquals(Arrays.asList("Songs", "Gamma", "No playlists found"), rows(search.searchRecyclerView));
    }

    @Test
    public void tappedSongPlaysAndIsRecorded() {
        SearchActivity search = openSearch();
        type(search, "alp", false);
        row(search.searchRecyclerView, "Alpha").performClick();
        TestLibrary.settle(300);
        // The player's getArtist returns "Alpha", the value given second to addSong.
        assertEquals("Alpha", player.getCurrentSong().getArtist());
        assertTrue(player.isPlaying());
        assertTrue(search.isFinishing());
        dashboard.resume();
        // A tapped song is recorded in history by its title even though no query was submitted.
        assertEquals(Arrays.asList("Alpha"), rows(openSearch().searchHistoryRecyclerView));
    }

    @Test
    public void tappedPlaylistOpensItsListThroughDashboardAndIsRecorded() {
        // The controller is kept so this same activity can later be taken through a restart.
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
                openSearchIntent()).setup();
        TestLibrary.settle(300);
        type(search.get(), "mi", false);
        row(search.get().searchRecyclerView, "Mix").performClick();
        TestLibrary.settle(300);
        // Tapping a playlist sets the dashboard to page 1, and the dashboard starts
        // ListMusicActivity carrying a Playlist named Mix under "list_data".
        assertEquals(1, ((ViewPager) dashboard.get().findViewById(R.id.viewPager)).getCurrentItem());
        Intent list = shadowOf(dashboard.get()).getNextStartedActivity();
        assertEquals(ListMusicActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Mix", ((Playlist) list.getParcelableExtra("list_data")).getName());

        // Restarting the same instance, rather than opening a new one, must still show the tapped
        // playlist in history.
        search.pause().stop().restart().start().resume();
        assertEquals(Arrays.asList("Mix"), rows(search.get().searchHistoryRecyclerView));
    }

    @Test
    public void closedSearchReleasesItsBindingToThePlayer() {
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
                openSearchIntent()).setup();
        TestLibrary.settle(300);
        search.pause().stop().destroy();
        TestLibrary.settle(300);
        // searchPresenter serves as the ServiceConnection; once the screen is destroyed it must no
        // longer be among the app's bound connections.
        assertFalse(shadowOf(TestLibrary.app()).getBoundServiceConnections()
                .contains(search.get().searchPresenter));
    }

    /**
     * Opens the row's musicProperties popup and performs the item whose title matches; when no
     * title matches, nothing is performed.
     */
    private static void choose(SearchActivity search, String row, String item) {
        row(search.searchRecyclerView, row).findViewById(R.id.musicProperties).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(item)) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
        TestLibrary.settle(300);
    }

    @Test
    public void menuQueuesSongAndAddsItToPlaylistPickedInChooser() {
        SearchActivity search = openSearch();
        type(search, "alp", false);
        // With nothing queued yet, the first "Add to queue" makes Alpha the current song.
        choose(search, "Alpha", "Add to queue");
        assertEquals("Alpha", player.getCurrentSong().getArtist());
        // The queue size is taken before the second add, so the new entry must sit at that index:
        // for a queue of 1, alpha lands at index 1 and the size becomes 2.
        int size = player.getQueue().size();
        choose(search, "Alpha", "Add to queue");
        assertEquals(size + 1, player.getQueue().size());
        assertEquals(alpha, player.getQueue().get(size).getId());
        List<Integer> playing = new ArrayList<>();
        for (Song song : player.getQueue()) {
            playing.add(song.getId());
        }
        // The saved queue holds the same song ids, in the same order as the player's live queue.
        assertEquals(playing, PlayerScreen.savedQueue());

        choose(search, "Alpha", "Add to playlist");
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView playlists = chooser.findViewById(R.id.playlistDialogList);
        // The chooser lists both playlists, in the order Alphabet then Mix.
        assertEquals(Arrays.asList("Alphabet", "Mix"), rows(playlists));
        row(playlists, "Mix").performClick();
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        TestLibrary.settle(300);
        // Querying Mix's members for alpha's audio id must find exactly one row after Mix is
        // picked and confirmed.
        Cursor members = TestLibrary.app().getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", mix), null,
                MediaStore.Audio.Playlists.Members.AUDIO_ID + " = " + alpha, null, null);
        assertEquals(1, members.getCount());
        members.close();
    }
}
