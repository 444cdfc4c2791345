/*
 * Runs the player activity under Robolectric, started with the intents the system sends for an
 * audio file or shared text. Each test writes a small file to external storage, registers made-up
 * media info or an error for it with the media shadows, builds the activity and checks its labels,
 * its playing state, its toast and whether it finishes. Both the MediaPlayer and the app's seek
 * bar are driven through shadows rather than real playback.
 */
package com.elmeno.app.musicplayergo;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The open-with player, started as the system starts it for an audio file another app opens. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so the next one starts from TestLibrary's reset
        // state.
        TestLibrary.reset();
    }

    @Test
    public void playsTheOpenedFile() throws IOException {
        Uri uri = writeAudioFile("Intro.mp3");
        // ShadowMediaPlayer and ShadowMediaMetadataRetriever look up info by DataSource, so this
        // key must come from the same context and uri that the activity's player is given.
        DataSource source = DataSource.toDataSource(TestLibrary.app(), uri);
        // A duration of 125000 ms (2 min 5 s) with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(125000, 0));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Ann");

        // setup() takes the activity through create, start and resume; the player field is read by
        // its name.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, view(uri)).setup().get();
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mediaPlayer");
        SeekBar seekbar = player.findViewById(R.id.playerSeekbar);
        TextView time = player.findViewById(R.id.time_txt);
        assertEquals("Intro.mp3", ((TextView) player.findViewById(R.id.fileName)).getText().toString());
        assertEquals("Ann", ((TextView) player.findViewById(R.id.text_view_artist)).getText().toString());
        assertTrue(mediaPlayer.isPlaying());

        // Advancing the main looper's clock by 3000 ms moves playback forward by the same amount:
        // 3000 / 1000 = 3 seconds, shown as minutes and seconds.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(3, seekbar.getProgress() / 1000);
        assertEquals("00 : 03", time.getText().toString());

        player.findViewById(R.id.pauseButton).performClick();
        // Lets work posted by the click run before the state is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(mediaPlayer.isPlaying());

        // Calls the listener as a user drag would (fromUser true); 65000 ms is 1 min 5 s, and
        // since playback is paused the position stays there.
        shadowOf(seekbar).getOnSeekBarChangeListener().onProgressChanged(seekbar, 65000, true);
        ShadowLooper.idleMainLooper();
        assertEquals(65000, mediaPlayer.getCurrentPosition());
        assertEquals("01 : 05", time.getText().toString());

        player.findViewById(R.id.playButton).performClick();
        assertTrue(mediaPlayer.isPlaying());
    }

    @Test
    public void fileThatCannotBePlayed() throws IOException {
        Uri uri = writeAudioFile("Broken.mp3");
        // Makes setting this file as the data source throw, as for a format the device cannot
        // read.
        ShadowMediaPlayer.addException(DataSource.toDataSource(TestLibrary.app(), uri), new IOException("unsupported"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, view(uri)).setup().get();
        assertEquals("Broken.mp3", ((TextView) player.findViewById(R.id.fileName)).getText().toString());
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer")).isPlaying());
        assertEquals(player.getString(R.string.cant_play_music), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        // Clears the first toast, so the next check cannot pass on it when the second activity
        // shows none.
        ShadowToast.reset();

        // A view intent with a type but no uri, so there is no file to open.
        PlayerActivity noFile = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(Intent.ACTION_VIEW).setType("audio/mpeg")).setup().get();
        assertEquals(noFile.getString(R.string.cant_play_music), ShadowToast.getTextOfLatestToast());
        assertTrue(noFile.isFinishing());
    }

    @Test
    @Config(shadows = UnpreparableMediaPlayer.class)
    public void fileThatCannotBePrepared() throws IOException {
        Uri uri = writeAudioFile("Noise.mp3");
        // Info is registered, so the data source is accepted and the failure comes only from
        // prepare().
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestLibrary.app(), uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, view(uri)).setup().get();
        assertEquals(player.getString(R.string.cant_play_music), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    /** A device's player that can open the file but not decode it. */
    @Implements(MediaPlayer.class)
    public static class UnpreparableMediaPlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void prepare() {
            // The shadow's prepare() declares no checked exception, so the IOException is thrown
            // unchecked, as the real prepare() would throw it.
            throw Util.sneakyThrow(new IOException("unsupported"));
        }
    }

    @Test
    public void sharedTextThatIsNoPath() {
        // Shared text that is not a file path; the test expects it shown as the name and the
        // activity to close.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "mailto:ann@example.com")).setup().get();
        assertEquals("mailto:ann@example.com", ((TextView) player.findViewById(R.id.fileName)).getText().toString());
        assertTrue(player.isFinishing());
    }

    private static Intent view(Uri uri) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/mpeg");
    }

    private static Uri writeAudioFile(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only makes the file exist; the shadows answer from registered info, not from these
            // bytes.
            out.write(new byte[]{'I', 'D', '3'});
        }
        return Uri.fromFile(file);
    }
}
