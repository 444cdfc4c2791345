/*
 * Opens the player sheet's queue panel and the toolbar's player menu over the queue that a tapped
 * song starts. The tests check the controller's queue, the song ids saved in the song-queue table,
 * and the rows the panel marks as playing. Rows are dragged by calling the activity's
 * ItemTouchHelper callback directly, and dialogs are answered through Robolectric's latest-dialog
 * shadow. One test starts playback through the player service's start command instead of a tap,
 * with a queue written straight into the database.
 */
package com.elmeno.app.musicplayergo.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.TestLibrary;
import com.elmeno.app.musicplayergo.db.MusicPlayer;
import com.elmeno.app.musicplayergo.player.PlayerService;
import com.elmeno.app.musicplayergo.player.PlayerServiceConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The queue panel of the player sheet and the player menu.
 */
@RunWith(RobolectricTestRunner.class)
public class QueuePanelTest extends PlayerScreen {

    private View screen() {
        // The decor view holds the sheet and its lists as well as the dashboard content, so row
        // lookups search the whole window.
        return activity.getWindow().getDecorView();
    }

    @Test
    public void panelMarksThePlayingSongAndPlaysATappedRow() {
        tap("Alpha");
        click(R.id.playlistLayout);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.queueRecycler).getVisibility());
        // Only the playing song's row is drawn in the accent colour.
        assertEquals(Arrays.asList("Alpha"), marked(screen(), R.id.queueRecycler));

        clickRow(screen(), R.id.queueRecycler, "Gamma", R.id.musicItem);
        assertEquals("Gamma", playing());
        assertEquals(Arrays.asList("Gamma"), marked(screen(), R.id.queueRecycler));
    }

    @Test
    public void aScreenOpenedLaterMarksThePlayingSong() {
        tap("Alpha");
        // The dashboard is destroyed and built again while Alpha plays; the new screen must still
        // mark it.
        openDashboard();
        click(R.id.playlistLayout);
        assertEquals(Arrays.asList("Alpha"), marked(screen(), R.id.queueRecycler));
    }

    @Test
    public void draggingARowChangesWhatPlaysNext() {
        tap("Alpha");
        click(R.id.playlistLayout);
        // Moving Gamma from position 2 to 1 gives Alpha, Gamma, Beta, both in the controller and
        // in the saved ids.
        drag(2, 1);
        assertEquals(Arrays.asList("Alpha", "Gamma", "Beta"), titles(player().getQueue()));
        assertEquals(Arrays.asList(alpha, gamma, beta), savedQueue());

        click(R.id.button_play_next);
        assertEquals("Gamma", playing());
    }

    @Test
    public void theDraggedPlayingRowKeepsItsMark() {
        tap("Alpha");
        click(R.id.playlistLayout);
        // Moving the playing Alpha down one gives Beta, Alpha, Gamma, so next plays Gamma, the
        // song after Alpha's new place.
        drag(0, 1);
        click(R.id.button_play_next);
        assertEquals("Gamma", playing());
        assertEquals(Arrays.asList("Gamma"), marked(screen(), R.id.queueRecycler));
    }

    private void drag(int from, int to) {
        // Laying the list out first creates the view holders for both positions; without it
        // findViewHolderForAdapterPosition returns null.
        RecyclerView queue = laidOut(screen(), R.id.queueRecycler);
        ItemTouchHelper helper = ReflectionHelpers.getField(activity, "itemTouchHelper");
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        // onMove gets the list and the two holders as a drag gesture would hand them, with no
        // touch events simulated.
        callback.onMove(queue, queue.findViewHolderForAdapterPosition(from), queue.findViewHolderForAdapterPosition(to));
        TestLibrary.settle(300);
    }

    @Test
    public void cleanQueueKeepsOnlyThePlayingSong() {
        tap("Alpha");
        clickRow(screen(), R.id.songRecyclerView, "Gamma", R.id.musicProperties);
        // Gamma goes onto the end of the queue through its row menu before the queue is cleaned.
        choose("Add to queue");
        Toolbar toolbar = activity.findViewById(R.id.toolbarMusic);
        toolbar.getMenu().performIdentifierAction(R.id.playlistMenuCleanQueue, 0);
        TestLibrary.settle(300);
        // Cleaning leaves the playing song alone in the controller but empties the saved queue and
        // the panel, and the dashboard list is untouched.
        assertEquals(Arrays.asList("Alpha"), titles(player().getQueue()));
        assertTrue(savedQueue().isEmpty());
        assertEquals(0, laidOut(screen(), R.id.queueRecycler).getAdapter().getItemCount());
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), dashboardTitles());

        click(R.id.button_play_next);
        // With nothing queued after Alpha, next stays on Alpha.
        assertEquals("Alpha", playing());
    }

    @Test
    public void cleanQueueAfterTheSongPickerWhenPlayStartedOutside() {
        // The saved queue is written directly, as if left from an earlier run, before anything
        // plays.
        for (int id : new int[]{alpha, beta}) {
            MusicPlayer row = new MusicPlayer();
            row.setSongId(id);
            database().getSongQueueDao().insert(row);
        }
        // The start command goes to the service that the dashboard bound, with flags 0 and start
        // id 1, so playback starts without a tap on the screen.
        PlayerServiceConnector.service.onStartCommand(new Intent(
                "com.elmeno.app.musicplayergo.player.PLAY_TOGGLE_LITE").setClass(activity, PlayerService.class), 0, 1);
        TestLibrary.settle(300);
        // The sheet appears for playback that the screen did not start.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_sheet).getVisibility());
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        TestLibrary.settle(300);
        click(R.id.playlistFloatingAction);
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.playlistName)).setText("road");
        // Naming the playlist opens a second dialog, which is cancelled before the queue is
        // cleaned.
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestLibrary.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        Toolbar toolbar = activity.findViewById(R.id.toolbarMusic);
        toolbar.getMenu().performIdentifierAction(R.id.playlistMenuCleanQueue, 0);
        TestLibrary.settle(300);
        assertTrue(savedQueue().isEmpty());
    }

    @Test
    public void queueGoesIntoANewPlaylist() {
        tap("Beta");
        // Adding Alpha again puts it at the end, so the queue reads Alpha, Beta, Gamma, Alpha.
        clickRow(screen(), R.id.songRecyclerView, "Alpha", R.id.musicProperties);
        choose("Add to queue");
        Toolbar toolbar = activity.findViewById(R.id.toolbarMusic);
        toolbar.getMenu().performIdentifierAction(R.id.playlistMenuAddPlaylist, 0);
        TestLibrary.settle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestLibrary.settle(300);
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.playlistName)).setText("road trip");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestLibrary.settle(300);
        // The playlist is stored with its first letter capitalised, and its members follow the
        // queue in play order, with Alpha twice.
        assertEquals(Arrays.asList(alpha, beta, gamma, alpha), playlistMembers("Road trip"));
    }
}
