/*
 * Runs PlayerService under Robolectric with two seeded songs, Alpha and Beta, and drives it the
 * way the system and the UI would. The inputs are notification actions, media buttons, broadcasts,
 * the audio focus listener, the call state, bus events and start commands. Robolectric only
 * records the services an intent starts, so deliverStartedIntent hands the last one to
 * onStartCommand through the controller. Without that step, any action the service routes through
 * startService would never run. The saved queue is written as MusicPlayer rows through the song
 * queue DAO, so restart and play-with-nothing-loaded can be checked against it.
 */
package com.elmeno.app.musicplayergo.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.elmeno.app.musicplayergo.TestLibrary;
import com.elmeno.app.musicplayergo.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayergo.db.MusicPlayer;
import com.elmeno.app.musicplayergo.model.PlayQueue;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.SongQueueHelper;
import com.elmeno.app.musicplayergo.utils.events.ItemSelection;
import com.elmeno.app.musicplayergo.utils.events.SongWrapper;
import com.elmeno.app.musicplayergo.utils.events.Toggle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player service as the system runs it: its notification, media buttons, noise and calls, restart. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    /**
     * Drives the service's lifecycle and start commands. service is the instance it created.
     */
    private ServiceController<PlayerService> controller;
    private PlayerService service;
    private int alpha;
    private int beta;

    @Before
    public void setUp() {
        TestLibrary.setUp();
        // The ids addSong returns are kept for building queues and saving queue rows.
        alpha = TestLibrary.addSong("Music/Rock", "Alpha", "Ann", "First", 200000);
        beta = TestLibrary.addSong("Music/Rock", "Beta", "Bob", "First", 180000);
        controller = TestLibrary.startPlayerService();
        service = controller.get();
    }

    @After
    public void tearDown() {
        TestLibrary.reset();
    }

    /** Plays Alpha, then Beta, as the UI hands the service a queue. */
    private void playAlphaBeta() {
        // Builds the queue from songs looked up by id, then plays from index 0. The settle lets
        // preparation finish so isPlaying is true.
        PlayQueue queue = new PlayQueue();
        List<Song> songs = new ArrayList<>();
        songs.add(SongQueueHelper.getSongById(alpha, service));
        songs.add(SongQueueHelper.getSongById(beta, service));
        queue.setItems(songs);
        service.playPlaylistAt(queue, 0);
        TestLibrary.settle(100);
        assertTrue(service.isPlaying());
    }

    /** Hands the service the intent of the last startService call, as the system does. */
    private void deliverStartedIntent() {
        // Takes the intent of the latest recorded startService call and delivers it as a start
        // command, then lets the result settle.
        Intent intent = shadowOf(TestLibrary.app()).getNextStartedService();
        controller.withIntent(intent).startCommand(0, 1);
        TestLibrary.settle(50);
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification stored under that id in the shadow NotificationManager. Calling
        // this again after each action picks up the notification as last posted.
        return shadowOf(manager).getNotification(190303);
    }

    private String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void notificationShowsSongAndItsActionsDriveThePlayer() throws Exception {
        playAlphaBeta();
        Notification shown = notification();
        assertEquals("Alpha", title(shown));
        assertEquals("Ann", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Action order is fixed by index: 0 goes back, 1 toggles play and pause, 2 skips forward.
        assertEquals("Pause", shown.actions[1].title.toString());
        assertEquals("Next", shown.actions[2].title.toString());
        // Tapping the notification body opens the dashboard with the openIntent extra set.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DashboardMusicActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("openIntent", false));

        // Sending the toggle only starts the service with an intent; the pause happens once that
        // intent is delivered. The toggle's label then turns to Play.
        shown.actions[1].actionIntent.send();
        deliverStartedIntent();
        assertFalse(service.isPlaying());
        assertEquals("Play", notification().actions[1].title.toString());

        // Next moves Beta into the title, and the back action returns to Alpha.
        notification().actions[2].actionIntent.send();
        deliverStartedIntent();
        assertEquals("Beta", title(notification()));
        notification().actions[0].actionIntent.send();
        deliverStartedIntent();
        assertEquals("Alpha", title(notification()));

        // Dismissing the notification stops the service itself.
        notification().deleteIntent.send();
        deliverStartedIntent();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void mediaButtonsToggleSkipSeekAndStop() {
        playAlphaBeta();
        // Each press goes through MediaButtonReceiver and the delivered start command. Play/pause
        // toggles, and next moves on while playback continues.
        pressKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(service.isPlaying());
        pressKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(service.isPlaying());
        pressKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Beta", service.getCurrentSong().getTitle());
        assertTrue(service.isPlaying());
        // Seeking goes through the session callback, not a key, because the system calls onSeekTo
        // directly on the session.
        sessionCallback().onSeekTo(42000);
        TestLibrary.settle(100);
        assertEquals(42000, service.getCurrentPosition());
        // Stop both pauses and stops the service itself.
        pressKey(KeyEvent.KEYCODE_MEDIA_STOP);
        assertFalse(service.isPlaying());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** The callback that the system calls for the session's transport controls. */
    private android.media.session.MediaSession.Callback sessionCallback() {
        // Walks private fields from the service's mediaSession down to the framework callback, so
        // it depends on those internal field names.
        Object session = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(service, "mediaSession"), "mImpl"), "mSessionObj");
        return ReflectionHelpers.getField(ReflectionHelpers.getField(session, "mCallback"), "mCallback");
    }

    private void pressKey(int keyCode) {
        // A key-down event in an ACTION_MEDIA_BUTTON intent, given to the receiver as the system
        // would.
        new MediaButtonReceiver().onReceive(TestLibrary.app(), new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        deliverStartedIntent();
    }

    @Test
    public void unpluggingNoiseAndFocusLossPause() {
        playAlphaBeta();
        // A headset plug broadcast with state 0 pauses only after the started intent is delivered.
        // The same holds for a Bluetooth disconnect.
        service.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        TestLibrary.settle(50);
        deliverStartedIntent();
        assertFalse(service.isPlaying());

        service.play();
        service.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        TestLibrary.settle(50);
        deliverStartedIntent();
        assertFalse(service.isPlaying());

        service.play();
        // The becoming-noisy broadcast pauses without a delivered start command.
        service.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        TestLibrary.settle(50);
        assertFalse(service.isPlaying());

        service.play();
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // Losing audio focus through the listener of the last focus request pauses at once.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(service.isPlaying());
    }

    @Test
    public void ringingCallPausesAndItsEndResumesAfterAnUnbindWhilePaused() {
        playAlphaBeta();
        // The last client unbinds while paused; playback then starts again from the notification.
        service.pause();
        controller.unbind();
        service.play();
        TelephonyManager telephony = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses playback, and returning to idle resumes it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(service.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(service.isPlaying());
    }

    @Test
    public void aServiceStartedAfterAStopResumesTheSavedQueueAtTheSavedSongAndPosition() {
        // The queue's rows as the UI saves them; playing Beta saves it as the playing song.
        saveQueue(alpha, beta);
        playAlphaBeta();
        service.playNext();
        // Idling the main looper 30 seconds advances playback to 30000 ms before the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        controller.withIntent(playerIntent("STOP_LITE")).startCommand(0, 1);
        controller.destroy();
        // What the UI hears on the bus once the service is started again.
        List<Object> heard = new ArrayList<>();
        // Subscribes on the old instance's bus. The check below only passes if the restarted
        // service posts its SongWrapper there too.
        service.rxBus.observe().subscribe(heard::add);

        ServiceController<PlayerService> restarted = Robolectric.buildService(PlayerService.class).create();
        // A play toggle on a freshly created service must rebuild the queue from the saved rows.
        restarted.withIntent(playerIntent("PLAY_TOGGLE_LITE")).startCommand(0, 1);
        TestLibrary.settle(100);

        PlayerService fresh = restarted.get();
        assertTrue(fresh.isPlaying());
        assertEquals("Beta", title(notification()));
        assertEquals(2, fresh.getQueue().size());
        // Playback resumes at Beta, with both queue rows, at the 30000 ms reached before the stop.
        assertEquals(30000, fresh.getCurrentPosition());
        assertTrue(heard.stream().anyMatch(event -> event instanceof SongWrapper
                && ((SongWrapper) event).getSong().getId() == beta));
    }

    private void saveQueue(int... songIds) {
        // Each id becomes one row in the song queue table, in the order given.
        for (int id : songIds) {
            MusicPlayer row = new MusicPlayer();
            row.setSongId(id);
            service.database.getSongQueueDao().insert(row);
        }
    }

    @Test
    public void playWithNothingSavedPlaysNothingAndASavedSongThatIsGoneIsSkipped() {
        // With no saved queue, play returns false and nothing starts.
        assertFalse(service.play());
        assertFalse(service.isPlaying());

        // The first saved id matches neither seeded song. Play skips it and starts Beta.
        saveQueue(9999, beta);
        service.play();
        TestLibrary.settle(100);
        assertTrue(service.isPlaying());
        assertEquals("Beta", service.getCurrentSong().getTitle());
    }

    @Test
    public void aPausedSongWhoseFileCanNoLongerBeOpenedIsNotShownAsPlaying() {
        playAlphaBeta();
        service.pause();
        // Any later attempt to open the paused song's path now throws an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(service.getCurrentSong().getPath()), new IOException("gone"));
        List<Object> heard = new ArrayList<>();
        service.rxBus.observe().subscribe(heard::add);

        // play reports failure, and no enabled Toggle is posted, so the UI is never told the song
        // is playing.
        assertFalse(service.play());
        assertFalse(heard.stream().anyMatch(event -> event instanceof Toggle && ((Toggle) event).enabled));
    }

    @Test
    public void anEmptySelectionWithShuffleOnTakesTheSavedQueue() {
        saveQueue(alpha, beta);
        ItemSelection selection = new ItemSelection();
        // An empty PlayQueue, marked selected, is posted on the bus.
        selection.item = new PlayQueue();
        selection.selected = true;
        service.rxBus.post(selection);
        // The service turns shuffle on and loads both saved rows; no settle is needed before
        // checking.
        assertTrue(service.isShuffled());
        assertEquals(2, service.getQueue().size());
    }

    @Test
    public void shareActionOpensTheDashboard() {
        // The share action makes the service start the dashboard with the isShare extra set.
        controller.withIntent(playerIntent("OPEN_SHARE_ACTION_LITE")).startCommand(0, 1);
        Intent opened = shadowOf(TestLibrary.app()).getNextStartedActivity();
        assertEquals(DashboardMusicActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isShare", false));
    }

    private Intent playerIntent(String action) {
        // Builds an explicit intent whose action is the player package prefix plus the given name.
        return new Intent("com.elmeno.app.musicplayergo.player." + action).setClass(service, PlayerService.class);
    }
}
