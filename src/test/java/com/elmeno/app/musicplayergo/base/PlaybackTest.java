/*
 * Plays the three dashboard songs through the PlaybackController singleton and drives the player
 * sheet's buttons, seek bars, and repeat and shuffle toggles. After each step the tests check the
 * controller, the sheet's text views, the saved preferences and the database rows. Time passes
 * through play(), which advances the main looper clock so a song can reach its end, and each click
 * is followed by a settle so posted work runs before the assertions. Song lengths come from
 * PlayerScreen: Alpha 200 s, Beta 180 s, Gamma 240 s.
 */
package com.elmeno.app.musicplayergo.base;

import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.TestLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A song tapped on the dashboard and the controls of the player sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends PlayerScreen {

    @Test
    public void tappedSongPlaysInItsListAndTheSheetShowsIt() {
        tap("Beta");
        assertTrue(player().isPlaying());
        assertEquals("Beta", playing());
        // Tapping one song queues the whole list it sits in, in dashboard order, and starts the
        // tapped song.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(player().getQueue()));
        assertEquals("Beta", text(R.id.smallSongName));
        assertEquals("Bob", text(R.id.smallArtistName));
        assertEquals("Beta", text(R.id.playerSongName));
        assertEquals("Bob", text(R.id.playerArtistName));
        // The seek bar's maximum is the song's length in milliseconds.
        assertEquals(180000, ((SeekBar) activity.findViewById(R.id.playerSeekbar)).getMax());
        assertEquals(Arrays.asList("Beta"), marked(activity.getWindow().getDecorView(), R.id.songRecyclerView));

        play(2000);
        assertEquals("00:02", text(R.id.currentDuration));
        // After 2 s of Beta's 180 s, the sheet shows the elapsed time and the time left, the
        // latter with a leading minus.
        assertEquals("- 02:57", text(R.id.remainingDuration));

        click(R.id.collapsedView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.expandView).getVisibility());
        Toolbar toolbar = activity.findViewById(R.id.toolbarMusic);
        // Clicking the toolbar's image buttons collapses the expanded view again.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(View.GONE, activity.findViewById(R.id.expandView).getVisibility());
    }

    @Test
    public void startedSongIsRecordedAndTheQueueSaved() {
        tap("Beta");
        assertEquals(Arrays.asList("Beta"), recentlyListened());
        // The recorded row keeps the song's media id, not only its title.
        assertEquals(beta, database().getRecentlyListenedDao().loadAll().get(0).getSongId());
        assertEquals(Arrays.asList(alpha, beta, gamma), savedQueue());
    }

    @Test
    public void recentlyListenedKeepsTheNewestTwenty() {
        // With these 19 the library holds 22 songs, which reach the list when the dashboard is
        // opened again.
        for (int i = 1; i <= 19; i++) {
            TestLibrary.addSong("Music/More", String.format("More %02d", i), "Ann", "Third", 60000);
        }
        openDashboard();
        tap("Alpha");
        // Alpha plus 21 skips starts 22 songs; keeping 20 drops the two oldest, which the
        // assertions expect to be Alpha and Beta.
        for (int i = 0; i < 21; i++) {
            click(R.id.button_play_next);
        }
        List<String> recent = recentlyListened();
        assertEquals(20, recent.size());
        assertFalse(recent.contains("Alpha"));
        assertFalse(recent.contains("Beta"));
        assertTrue(recent.contains("Gamma"));
    }

    @Test
    public void playPauseResumesWhereItStopped() {
        tap("Alpha");
        play(5000);
        Toolbar toolbar = activity.findViewById(R.id.toolbarMusic);
        click(R.id.button_play_toggle);
        assertFalse(player().isPlaying());
        assertEquals("Paused", toolbar.getTitle());

        click(R.id.smallToggleButton);
        assertTrue(player().isPlaying());
        assertEquals("Now playing", toolbar.getTitle());
        // Resuming continues from the paused position rather than starting at 0.
        assertTrue(player().getPosition() >= 5000);
    }

    @Test
    public void nextAndPreviousWhichRestartsAfterThreeSeconds() {
        tap("Alpha");
        click(R.id.button_play_next);
        assertEquals("Beta", playing());
        assertEquals("Beta", text(R.id.playerSongName));

        play(4000);
        // Four seconds in, previous restarts Beta instead of going back.
        click(R.id.button_play_prev);
        assertEquals("Beta", playing());
        assertTrue(player().getPosition() < 1000);

        // Right after the restart the position is near 0, so previous on the small sheet now goes
        // back to Alpha.
        click(R.id.small_button_play_prev);
        assertEquals("Alpha", playing());
        assertEquals("Alpha", text(R.id.playerSongName));
    }

    @Test
    public void seekbarsSeekAndHeldButtonsWind() {
        tap("Alpha");
        SeekBar bar = activity.findViewById(R.id.playerSeekbar);
        // fromUser is true, as for a drag by the user, so the listener seeks the player.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
        TestLibrary.settle(100);
        assertEquals(60000, player().getPosition());
        SeekBar small = activity.findViewById(R.id.collapsedSeekbar);
        shadowOf(small).getOnSeekBarChangeListener().onProgressChanged(small, 30000, true);
        TestLibrary.settle(100);
        assertEquals(30000, player().getPosition());

        hold(R.id.button_play_next);
        // Holding next for about a second winds forward by at least 1000 ms from 30000 ms.
        assertTrue(player().getPosition() >= 31000);
        int wound = player().getPosition();
        hold(R.id.small_button_play_prev);
        assertTrue(player().getPosition() <= wound - 1000);
        assertEquals("Alpha", playing());
    }

    private void hold(int id) {
        View button = activity.findViewById(id);
        // The long click starts winding, which goes on until the button gets the ACTION_UP
        // dispatched after the wait.
        button.performLongClick();
        TestLibrary.settle(1000);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TestLibrary.settle(300);
    }

    @Test
    public void repeatModesAtTheEndOfASong() {
        tap("Alpha");
        // 201 s passes the end of Alpha's 200 s, so the queue moves on to Beta.
        play(201000);
        assertEquals("Beta", playing());

        click(R.id.repeat);
        // The first click stores mode 2, under which Beta starts again at its end and keeps
        // playing.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("playMode", 0));
        play(181000);
        assertEquals("Beta", playing());
        assertTrue(player().isPlaying());

        click(R.id.repeat);
        // The second click stores mode 1: the list moves on at a song's end but stops after Gamma,
        // the last song.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("playMode", 0));
        play(181000);
        assertEquals("Gamma", playing());
        play(241000);
        assertFalse(player().isPlaying());
        assertEquals("Gamma", playing());

        click(R.id.repeat);
        // The default here is -1, so 0 shows that the third click stores mode 0.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("playMode", -1));
    }

    @Test
    public void shuffleMovesOnFromTheLastSongOfAListPlayedOnce() {
        tap("Gamma");
        // Two clicks reach mode 1, so next on the last song stays on Gamma.
        click(R.id.repeat);
        click(R.id.repeat);
        click(R.id.button_play_next);
        assertEquals("Gamma", playing());

        click(R.id.shuffle);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isShuffle", false));
        // With shuffle on, next leaves Gamma even though Gamma ends the list.
        click(R.id.button_play_next);
        assertNotEquals("Gamma", playing());
    }
}
