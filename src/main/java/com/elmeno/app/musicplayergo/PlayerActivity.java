/*
 * Plays one audio URI passed in by an intent. onCreate binds the views, then setupPlayer reads the
 * URI, fills in the file name, artist and seek bar range through loadTrackInfo, prepares a
 * MediaPlayer and starts it with audio focus. progressRunnable on a main-looper Handler pushes the
 * position to the seek bar and reposts itself every second while playing. Seek bar changes update
 * the time label, and user drags also move playback. The play and pause buttons swap visibility
 * and drive the player, a tap on the parent layout closes the screen, and onDestroy releases the
 * player.
 */
package com.elmeno.app.musicplayergo;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;
import com.elmeno.app.musicplayergo.utils.ui.GMTextView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Player Activity
 */
public class PlayerActivity extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener {

    @BindView(R.id.image_view_album)
    GMImageView imageViewAlbum;
    @BindView(R.id.playerSeekbar)
    SeekBar playerSeekbar;
    @BindView(R.id.playButton)
    ImageButton playButton;
    @BindView(R.id.pauseButton)
    ImageButton pauseButton;
    @BindView(R.id.text_view_artist)
    TextView textViewArtist;
    @BindView(R.id.button_play_toggle)
    FrameLayout buttonPlayToggle;
    @BindView(R.id.layout_play_controls)
    LinearLayout layoutPlayControls;
    @BindView(R.id.time_txt)
    GMTextView time_txt;
    @BindView(R.id.middleSongBar)
    RelativeLayout middleSongBar;
    @BindView(R.id.parentLayout)
    LinearLayout parentLayout;
    @BindView(R.id.fileName)
    TextView fileName;

    private AudioManager audioManager;
    private Handler handler;
    /**
     * Stops reposting once playback pauses or ends, so each start or resume must post it again, as
     * startPlayback does.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The null check stops the loop after onDestroy has cleared the player.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                updateSeekbar(mediaPlayer.getCurrentPosition());
                // Re-run this Runnable after a second.
                handler.postDelayed(this, 1000);
            }
        }
    };
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        ButterKnife.bind(this);

        setupPlayer();
    }

    @Override
    protected void onDestroy() {
        // Setting the field to null also makes a pending progressRunnable stop instead of touching
        // a released player.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    private void setupPlayer() {
        // Get intent, action and MIME type
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // A shared plain-text intent carries the URI as text in EXTRA_TEXT; its track info is
        // shown, but playback below still needs getData() to be non-null.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String data = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (data != null) {
                    loadTrackInfo(Uri.parse(data));
                }
            }
        }

        Uri intentdata = getIntent().getData();
        // Without a data URI there is nothing to play, so the activity closes before audioManager,
        // handler or mediaPlayer are created.
        if (intentdata == null) {
            // display an error and drop out
            Toast.makeText(this, R.string.cant_play_music, Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Main looper so that progressRunnable can update views.
            handler = new Handler(Looper.getMainLooper());
            loadTrackInfo(intentdata);

            mediaPlayer = new MediaPlayer();
            // On completion the player is rewound, not released, so the play button can start it
            // again through startPlayback(true).
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    resetPlayback();
                }
            });
            try {
                mediaPlayer.setDataSource(this, intentdata);
                // false means prepare the source first; a failed prepare is logged and shown, and
                // the activity finishes without starting.
                startPlayback(false);
            } catch (IOException ex) {
                timber.log.Timber.e(ex);
                Toast.makeText(this, R.string.cant_play_music, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Keeps the prepared source, so a later start plays from the beginning.
     */
    private void resetPlayback() {
        // Rewind and reset the seek bar.
        mediaPlayer.seekTo(0);
        playerSeekbar.setProgress(0);
    }

    private void loadTrackInfo(Uri intentdata) {
        fileName.setText(getDisplayName(intentdata));

        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        // Stays 0 when the duration tag is absent or empty, which gives the seek bar a range of 0.
        int duration = 0;

        // A failure here is only logged, and the method carries on.
        try {
            metadataRetriever.setDataSource(this, intentdata);
        } catch (Exception ex) {
            timber.log.Timber.e(ex);
        }

        String durationStr = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String artist = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        String album = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);

        if (durationStr != null && !"".equals(durationStr)) {
            // The duration tag is milliseconds as text; for example "215000" gives a seek bar max
            // of 215000.
            duration = Integer.parseInt(durationStr);
        }

        if (artist == null) {
            textViewArtist.setText(getString(R.string.unknown_artist));
        } else {
            textViewArtist.setText(artist);
        }

        Song song = new Song();
        song.setArtist(getDisplayName(intentdata));
        song.setTitle(getDisplayName(intentdata));
        song.setGenre(album);
        song.setAlbum(artist);

        // Seek bar units are milliseconds, the same units that seekTo and getCurrentPosition use.
        playerSeekbar.setMax(duration);
        playerSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Only user drags seek the player; otherwise the progress updates from
                // progressRunnable would trigger a seek every second.
                if (fromUser) {
                    mediaPlayer.seekTo(i);
                }
                // The label follows both user drags and timed updates.
                updateTimeText(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void updateTimeText(int i) {
        // Splits milliseconds into whole minutes and leftover seconds: 125000 ms gives 2 minutes
        // and 125 - 120 = 5 seconds, shown as "02 : 05".
        @SuppressLint("DefaultLocale") String hms = String.format("%02d : %02d",
                TimeUnit.MILLISECONDS.toMinutes(i),
                TimeUnit.MILLISECONDS.toSeconds(i) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(i))
        );
        time_txt.setText(hms);
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.pauseButton, R.id.playButton, R.id.parentLayout})
    public void onClick(View view) {
        // Pause hides its own button and shows play, so only one of the pair is visible at a time.
        if (view.getId() == R.id.pauseButton) {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            mediaPlayer.pause();
            handler.post(progressRunnable);
        } else if (view.getId() == R.id.playButton) {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            // True skips prepare, because setupPlayer already prepared the source.
            startPlayback(true);
        } else if (view.getId() == R.id.parentLayout) {
            finish();
        }
    }

    /**
     * False means prepare synchronously first, since a player must be prepared before start; only
     * the first call from setupPlayer passes false.
     */
    private void startPlayback(boolean isResume) {
        if (!isResume) {
            try {
                mediaPlayer.prepare();
            } catch (IOException ex) {
                timber.log.Timber.e(ex);
                Toast.makeText(this, R.string.cant_play_music, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        // Focus is requested on every start, so onAudioFocusChange hears when another app takes it
        // over.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mediaPlayer.start();
        handler.post(progressRunnable);
    }

    @Override
    public void onAudioFocusChange(int i) {
        // Only a permanent loss pauses; other focus changes leave playback as it is.
        if (i == AudioManager.AUDIOFOCUS_LOSS && mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public String getDisplayName(Uri uri) {
        String result = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = getContentResolver()
                    .query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            if (result == null) {
                // An opaque URI such as "mailto:ann@example.com" has no path; its text is the name.
                result = uri.toString();
            }
            // With no slash, the whole string is kept as the name.
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    private void updateSeekbar(int currentPosition) {
        // API 24 and up can animate the change in progress; older versions jump straight to the
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            playerSeekbar.setProgress(currentPosition, true);
        } else {
            playerSeekbar.setProgress(currentPosition);
        }
    }
}
