/*
 * Exercises the menus behind each row's properties button on the player screen it inherits from.
 * After each action it checks the player's queue, the saved queue of song ids, the media store,
 * files on external storage and playlist members. songMenu and tab find a row by its title in a
 * list, press its properties view and pick a menu entry by title. tab first moves the view pager
 * and waits so the page's list has loaded. The songs are Alpha and Beta in folder Rock and Gamma
 * in folder Jazz.
 */
package com.elmeno.app.musicplayergo.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.TestLibrary;
import com.elmeno.app.musicplayergo.list.ListMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menus of song, folder and playlist rows.
 */
@RunWith(RobolectricTestRunner.class)
public class RowMenuTest extends PlayerScreen {

    /**
     * Read through the activity field on each call because removeFromPlaylistOnItsListScreen
     * replaces that field with a list screen, and later lookups must search the new window.
     */
    private View screen() {
        return activity.getWindow().getDecorView();
    }

    private void songMenu(String title, String item) {
        clickRow(screen(), R.id.songRecyclerView, title, R.id.musicProperties);
        choose(item);
    }

    private void tab(int position, int listId, String row, String item) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(position);
        // Gives the newly shown page time to fill its list before the row is searched for.
        TestLibrary.settle(500);
        clickRow(screen(), listId, row, R.id.musicProperties);
        choose(item);
    }

    @Test
    public void songMenuQueuesAndPlays() {
        // Tapping Alpha plays the whole song list, so the queue starts as Alpha, Beta, Gamma and
        // later menu actions are measured against it.
        tap("Alpha");
        // Add to queue appends to the end, so Gamma appears twice, and the saved queue of ids
        // follows the same order.
        songMenu("Gamma", "Add to queue");
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma", "Gamma"), titles(player().getQueue()));
        assertEquals(Arrays.asList(alpha, beta, gamma, gamma), savedQueue());

        // Play next inserts right after the playing song, Alpha at index 0, giving alpha, gamma,
        // beta, gamma, gamma.
        songMenu("Gamma", "Play next");
        assertEquals(Arrays.asList(alpha, gamma, beta, gamma, gamma), savedQueue());
        // Skipping forward then lands on the Gamma just inserted.
        click(R.id.button_play_next);
        assertEquals("Gamma", playing());
        assertEquals(Arrays.asList("Alpha", "Gamma", "Beta", "Gamma", "Gamma"), titles(player().getQueue()));

        // Play replaces the queue with the one song instead of adding to it.
        songMenu("Gamma", "Play");
        assertEquals("Gamma", playing());
        assertEquals(Arrays.asList("Gamma"), titles(player().getQueue()));
        assertEquals(Arrays.asList(gamma), savedQueue());
    }

    @Test
    public void shareSendsTheSongsContentUri() {
        songMenu("Gamma", "Share");
        // The share action wraps its ACTION_SEND intent in a chooser, so the send intent is read
        // back from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI's path mirrors where Gamma's file lies under external storage,
        // Music/Jazz/Gamma.mp3.
        assertEquals(Uri.parse("content://com.elmeno.app.musicplayergo.provider/external/Music/Jazz/Gamma.mp3"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteSongRemovesItsFileAndRow() {
        songMenu("Beta", "Delete song");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestLibrary.settle(500);
        // Beta must be gone from all three places: the file, its media store row and the dashboard
        // list.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Music/Rock/Beta.mp3").exists());
        assertEquals(0, activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media._ID + " = " + beta, null, null).getCount());
        assertEquals(Arrays.asList("Alpha", "Gamma"), dashboardTitles());
    }

    @Test
    public void addToPlaylistThroughTheChooser() {
        TestLibrary.addPlaylist("Mix", gamma);
        songMenu("Beta", "Add to playlist");
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The chooser lists playlists in its own recycler; the row at adapter position 0 is
        // selected before the positive button confirms.
        laidOut(chooser.getWindow().getDecorView(), R.id.playlistDialogList).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.playlistDialogLayout).performClick();
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestLibrary.settle(300);
        // The new member goes after the playlist's existing song, so Mix becomes gamma, beta.
        assertEquals(Arrays.asList(gamma, beta), playlistMembers("Mix"));
    }

    @Test
    public void folderMenuPlaysAndShuffles() {
        // Playing the Rock folder replaces the queue with its two songs in order and starts from
        // the first.
        tab(1, R.id.folderRecycler, "Rock", "Play folder");
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(player().getQueue()));
        assertEquals("Alpha", playing());
        assertEquals(Arrays.asList(alpha, beta), savedQueue());

        // Shuffle also replaces the queue, here with Jazz's single song, and turns the player's
        // shuffle flag on.
        tab(1, R.id.folderRecycler, "Jazz", "Shuffle folder");
        assertEquals(Arrays.asList("Gamma"), titles(player().getQueue()));
        assertTrue(player().isShuffle());
    }

    @Test
    public void playlistMenuPlaysQueuesAndDeletes() {
        // Mix holds gamma then alpha; tapping Beta first queues all three songs with Beta playing.
        TestLibrary.addPlaylist("Mix", gamma, alpha);
        tap("Beta");
        // Adding a playlist appends its members in playlist order after the existing queue.
        tab(2, R.id.playlistRecycler, "Mix", "Add to queue");
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma", "Gamma", "Alpha"), titles(player().getQueue()));
        assertEquals(Arrays.asList(alpha, beta, gamma, gamma, alpha), savedQueue());

        // Playing the playlist drops the earlier queue and starts at its first member.
        tab(2, R.id.playlistRecycler, "Mix", "Play playlist");
        assertEquals(Arrays.asList("Gamma", "Alpha"), titles(player().getQueue()));
        assertEquals("Gamma", playing());

        tab(2, R.id.playlistRecycler, "Mix", "Delete playlist");
        // Once the playlist is deleted there are no members to return, so the helper yields null.
        assertNull(playlistMembers("Mix"));
    }

    @Test
    public void anEmptyPlaylistAddsNothingToTheQueue() {
        TestLibrary.addPlaylist("Empty");
        tap("Beta");
        tab(2, R.id.playlistRecycler, "Empty", "Add to queue");
        // With no members, both the live queue and the saved queue stay exactly as tapping Beta
        // left them.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(player().getQueue()));
        assertEquals(Arrays.asList(alpha, beta, gamma), savedQueue());
    }

    @Test
    public void removeFromPlaylistOnItsListScreen() {
        TestLibrary.addPlaylist("Mix", gamma, alpha);
        openDashboard();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        TestLibrary.settle(500);
        // Pressing the row body rather than its properties view opens the playlist's list screen
        // through an intent.
        clickRow(screen(), R.id.playlistRecycler, "Mix", R.id.musicItem);
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The dashboard is paused and stopped before the list screen is built from the captured
        // intent, and the activity field is replaced so the inherited helpers act on the new
        // screen.
        dashboard.pause().stop();
        activity = Robolectric.buildActivity(ListMusicActivity.class, open).setup().get();
        TestLibrary.settle(500);
        // Opened for a playlist, the list screen's toolbar holds three menu items.
        assertEquals(3, ((Toolbar) activity.findViewById(R.id.toolbarMusic)).getMenu().size());
        tap("Alpha");
        // Tapping a song on this screen records it as recently listened.
        assertEquals(Arrays.asList("Alpha"), recentlyListened());
        // Tapping the collapsed player bar expands it.
        click(R.id.collapsedView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.expandView).getVisibility());

        // The list screen's row menu offers Remove from playlist, which drops Gamma and leaves
        // alpha in Mix.
        clickRow(screen(), R.id.listRecycler, "Gamma", R.id.musicProperties);
        choose("Remove from playlist");
        assertEquals(Arrays.asList(alpha), playlistMembers("Mix"));
    }
}
