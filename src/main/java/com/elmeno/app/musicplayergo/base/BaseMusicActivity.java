/*
 * Runs the music player screen that other activities extend. After dependency injection and view
 * binding in onCreate, it connects a collapsed mini player, an expanded player, a drag-sortable
 * queue list, a navigation drawer, and the playlist, delete and share dialogs. User actions go
 * from the bound click, touch and long-click handlers into the injected MusicPlaybackManager. The
 * manager calls back through the PlaybackController methods such as showSong, showPlaying,
 * updateProgress and playList to refresh icons, seekbars and the queue. Preferences keep the last seek
 * position, the paused song id, the SD card grant and the shuffle and repeat state, and RxBus
 * events tell other screens about changes. initDrawer must run before drawer members are used, and
 * playList must run before clearQueue, startDrag or the queue toggle.
 */
package com.elmeno.app.musicplayergo.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.OnTouch;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.core.QueueTouchCallback;
import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.dashboard.song.MusicListAdapter;
import com.elmeno.app.musicplayergo.model.Playlist;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.player.MediaButtonReceiver;
import com.elmeno.app.musicplayergo.preference.SettingsActivity;
import com.elmeno.app.musicplayergo.utils.BaseActivity;
import com.elmeno.app.musicplayergo.utils.BaseSongLoader;
import com.elmeno.app.musicplayergo.utils.FileUtils;
import com.elmeno.app.musicplayergo.utils.MissingSongHandler;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.ThemeUtils;
import com.elmeno.app.musicplayergo.utils.drag.DragListener;
import com.elmeno.app.musicplayergo.utils.events.Divider;
import com.elmeno.app.musicplayergo.utils.events.GroupRef;
import com.elmeno.app.musicplayergo.utils.events.IndexHolder;
import com.elmeno.app.musicplayergo.utils.events.ModeHolder;
import com.elmeno.app.musicplayergo.utils.events.NameHolder;
import com.elmeno.app.musicplayergo.utils.events.Separator;
import com.elmeno.app.musicplayergo.utils.ui.GMEditText;
import com.elmeno.app.musicplayergo.utils.ui.GMImageView;
import com.elmeno.app.musicplayergo.utils.ui.GMMarqueTextView;
import com.elmeno.app.musicplayergo.utils.ui.GMRecyclerView;
import com.elmeno.app.musicplayergo.utils.ui.GMSeekbar;
import com.elmeno.app.musicplayergo.utils.ui.GMTextView;
import com.elmeno.library.common.storage.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Implements PlaybackController so MusicPlaybackManager can push playback state back into these
 * views, and DragListener so queue rows can begin a drag through startDrag.
 */
public class BaseMusicActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, PlaybackController,
        DragListener {

    @BindView(R.id.emptyLayout)
    FrameLayout emptyLayout;
    @BindView(R.id.playlistLayout)
    RelativeLayout playlistLayout;
    @BindView(R.id.playlistHeaderTxt)
    GMTextView playlistHeaderTxt;
    @BindView(R.id.playlistClose)
    GMImageView playlistClose;
    @BindView(R.id.playlistImage)
    ImageView playlistImage;
    @BindView(R.id.playlistText)
    TextView playlistText;
    @BindView(R.id.queueRecycler)
    RecyclerView queueRecycler;
    @BindView(R.id.imagePager)
    GMImageView coverImage;
    @BindView(R.id.toolbarMusic)
    Toolbar musicToolbar;
    @BindView(R.id.timeNavigation)
    RelativeLayout timeNavigation;
    /**
     * These three are not bound by ButterKnife; they stay null until initDrawer looks them up by
     * id, which is why onBackPressed and onNavigationItemSelected null-check drawerLayout.
     */
    Toolbar toolbar;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    @BindView(R.id.small_button_play_next)
    GMImageView smallButtonPlayNext;
    /**
     * Preference keys and request codes.
     */
    private final String SONGLIST_KEY = "songlist";
    /**
     * Holds the granted SD card tree URI as a string; a missing or empty value is what makes
     * needsSdcardPermission report that a grant is still needed.
     */
    private final String SDCARD_URI_KEY = "sdcard_uri";
    /**
     * Request code that onActivityResult matches to route the folder picker result into
     * handleSdcardResult.
     */
    private final int REQUEST_SDCARD = 666;
    @Inject
    MusicPlaybackManager playbackManager;
    /**
     * Keeps the raw text typed into the last new-playlist dialog, before its first letter is
     * upper-cased.
     */
    public String newPlaylistName = null;
    @Inject
    MediaRepository dashboardPresenter;
    @Inject
    RxBus eventBus;
    /**
     * The queue list shared by reference with the adapters built in playList, so clearing it in
     * clearQueue empties what they show.
     */
    public List<Song> songs;
    /**
     * Holds the QueueAdapter that backs queueRecycler; it is null until playList runs, so
     * revealQueue, hideQueue and onDestroy check it first.
     */
    private QueueAdapter queueAdapter;
    private PlayerRecylerAdapter playerAdapter;
    /**
     * Position most recently passed to playList; -1 until a list has been played.
     */
    private int currentIndex = -1;
    /**
     * Set by initDrawer when an installed effect panel's package matches the checked name;
     * openEqualizer uses it to choose between launching that panel directly and the generic
     * intent.
     */
    private boolean hasDolbyEqualizer;
    private ActivityComponent appComponent;
    private ActionBarDrawerToggle toggle;
    /**
     * When non-null, showSong tells this adapter which song is now playing.
     */
    private MusicListAdapter songListAdapter;
    /**
     * Its queued callbacks are all removed in onDestroy so nothing runs against destroyed views.
     */
    private Handler hideHandler;
    /**
     * Loop flag for forwardThread: a long press sets it to true, and ACTION_UP or ACTION_CANCEL in
     * onTouch sets it to false, which ends the loop within about 100 ms.
     */
    private volatile boolean seekForwardActive = false;

    /**
     * Repeatedly seeks forward in the song, once every 100 ms, while seekForwardActive holds;
     * startForwardSeek runs it as the Runnable of a new Thread rather than starting it directly.
     */
    public Thread forwardThread = new Thread(new Runnable() {
        public void run() {
            while (seekForwardActive) {
                playbackManager.seekForward();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    timber.log.Timber.e(e);
                }
            }

        }
    });
    /**
     * Every thread in this list is interrupted in onDestroy.
     */
    private List<Thread> threads = new ArrayList<>();
    /**
     * Loop flag for rewindThread, set and cleared the same way as seekForwardActive but by the
     * previous buttons.
     */
    private volatile boolean seekBackActive = false;
    /**
     * Mirror of forwardThread: it seeks backward every 100 ms until seekBackActive is
     * false.
     */
    public Thread rewindThread = new Thread(new Runnable() {
        public void run() {
            while (seekBackActive) {
                playbackManager.seekBackward();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    timber.log.Timber.e(e);
                }
            }
        }
    });
    /**
     * True while the queue list is shown in place of the playlist row; the playlistLayout click
     * reads it to choose between revealQueue and hideQueue.
     */
    private boolean queueVisible;
    /**
     * Cancelled and set to null by dismissPendingDialog during onDestroy.
     */
    private DialogInterface pendingDialog;
    /*
     * Playlist Chooser
     */
    private AlertDialog dialog;
    private RecyclerView.Adapter playlistAdapter = null;
    private RecyclerView.LayoutManager playlistLayoutManager = null;
    private List<Playlist> playlists;
    @BindView(R.id.bottom_sheet)
    ConstraintLayout bottomSheet;
    @BindView(R.id.smallSongName)
    GMMarqueTextView smallSongName;
    @BindView(R.id.smallArtistName)
    GMMarqueTextView smallArtistName;

    /**
     * Reused by each dialog-building method for that dialog's list, so it always points at the
     * latest dialog's RecyclerView.
     */
    private GMRecyclerView dialogRecycler = null;
    private RecyclerView.Adapter songChooserAdapter = null;
    private RecyclerView.LayoutManager songChooserLayoutManager = null;

    @BindView(R.id.collapsedSeekbar)
    GMSeekbar collapsedSeekbar;
    @BindView(R.id.playerArtistName)
    GMTextView playerArtistName;
    @BindView(R.id.playerSongName)
    GMTextView playerSongName;
    @BindView(R.id.currentDuration)
    GMTextView currentDuration;
    @BindView(R.id.remainingDuration)
    GMTextView remainingDuration;
    @BindView(R.id.headerLayout)
    LinearLayout headerLayout;
    @BindView(R.id.small_button_play_prev)
    GMImageView smallButtonPlayPrev;
    @BindView(R.id.button_play_next)
    GMImageView buttonPlayNext;
    @BindView(R.id.button_play_prev)
    GMImageView buttonPlayPrev;
    @BindView(R.id.smallToggleButton)
    GMImageView smallToggleButton;
    @BindView(R.id.button_play_toggle)
    ImageView buttonPlayToggle;
    @BindView(R.id.repeat)
    ImageView repeat;
    @BindView(R.id.shuffle)
    ImageView shuffle;

    @BindView(R.id.collapsedView)
    RelativeLayout collapsedView;
    @BindView(R.id.expandView)
    ConstraintLayout expandView;
    @BindView(R.id.playerSeekbar)
    SeekBar playerSeekbar;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Last progress value reported by either seekbar, in the units of the song duration used as
     * the bar maximum; it is written to the "duration" preference on release and in onDestroy.
     */
    private int savedProgress;
    @Inject
    SharedPreferences preferences;
    private Handler mainHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Builds the per-activity component from the application component; inject must run before
        // anything below, because playbackManager, preferences and eventBus are all filled in
        // here.
        appComponent = BaseActivityComponent.builder().appComponent((MusicPlayerApplication.getAppComponent())).baseModule(new ActivityModule(this)).build();
        appComponent.inject(this);

        // Binding has to happen before initPlayer and applyDarkButtons, which set listeners and
        // backgrounds on the bound views.
        ButterKnife.bind(this);
        // The manager is bound first and only then subscribed to the bus, so bus events it
        // receives have a bound manager to act on.
        playbackManager.bind();

        playbackManager.subscribeToBus();

        initPlayer();
        applyDarkButtons();
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Routes hardware media button presses to MediaButtonReceiver.
        mAudioManager.registerMediaButtonEventReceiver(new ComponentName(this, MediaButtonReceiver.class));


        // Posts the same Separator and Divider pair that onStart, onResume and showSong post
        // whenever playback is active or the bottom sheet is visible.
        if (playbackManager.isPlaying()) {
            eventBus.post(new Separator());
            eventBus.post(new Divider());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Saves the last seek position and the current song id so both are available from
        // preferences on the next launch.
        preferences.edit().putInt("duration", savedProgress).apply();
        // With no current song, no id is written and any earlier "pausedId" value stays in place.
        if(playbackManager.getCurrentSong() != null)
        preferences.edit().putInt("pausedId", playbackManager.getCurrentSong().getId()).apply();
        dismissPendingDialog();
        expandView.setBackground(null);
        if (hideHandler != null) {
            // Passing null removes every pending callback and message on this handler.
            hideHandler.removeCallbacksAndMessages(null);
        }
        if (threads != null) {
            for (Thread t : threads) {
                t.interrupt();
            }
        }


        // Interrupting wakes the loop from its 100 ms sleep; the loop itself only ends when its
        // flag is false.
        if (forwardThread != null) {
            forwardThread.interrupt();
        }


        // Listeners are detached so late progress callbacks cannot reach the playback manager
        // while the activity is being torn down.
        playerSeekbar.setOnSeekBarChangeListener(null);
        collapsedSeekbar.setOnSeekBarChangeListener(null);
        collapsedView.setOnClickListener(null);

        // Unsubscribes the queue adapter from the event bus.
        if (queueAdapter != null) {
            queueAdapter.unsubscribe();
        }

        // Released last, after the steps above have read the current song from it.
        if (playbackManager != null) {
            playbackManager.release();
        }


    }

    /**
     * Must be called by a subclass after its layout containing drawer_layout, toolbar and nav_view
     * is set. It wires the drawer toggle and the toolbar, then checks the installed audio effect
     * panels to decide which equalizer menu item to show.
     */
    public void initDrawer() {

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list leaves the menu icons in their own colours.
        navigationView.setItemIconTintList(null);

        setupToolbar();

        // Asks the package manager which activities can handle the audio effect control panel
        // intent.
        Intent i = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(i,
                PackageManager.MATCH_DEFAULT_ONLY);
        // With no handler the intent only gets a wildcard type; the list is empty, so the loop
        // below changes nothing.
        if (pkgAppsList.isEmpty()) {
            i.setType("*/*");
        }

        for (ResolveInfo app : pkgAppsList) {
            String packageName = app.activityInfo.packageName;
            // A matching package pins the intent to it, records hasDolbyEqualizer and swaps the
            // visible equalizer menu item for the alternate one; if several packages match, the
            // last one wins the setPackage call.
            if (packageName.contains("com.dolby")) {
                i.setPackage(packageName);
                hasDolbyEqualizer = true;
                navigationView.getMenu().findItem(R.id.nav_equalizer).setVisible(false);
                navigationView.getMenu().findItem(R.id.nav_equalizer_dolby).setVisible(true);
            }

        }

    }

    public void setupToolbar() {

        musicToolbar.inflateMenu(R.menu.player_menu);
        musicToolbar.setTitle(R.string.playing);

        musicToolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_down_black_24dp);
        // The down arrow collapses the expanded player at once, without the fade that the home
        // item in onOptionsItemSelected starts.
        musicToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandView.setVisibility(View.GONE);
                collapsedView.setVisibility(View.VISIBLE);

            }
        });

        collapsedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandPlayer();
            }
        });

        musicToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Log.e("ss", "onMenuItemClick: ");

                switch (menuItem.getItemId()) {
                    case R.id.playlistMenuAddPlaylist:
                        // Both menu actions go through the playback manager; cleaning the queue
                        // also empties the local lists.
                        playbackManager.showPlaylistChooser();
                        break;
                    case R.id.playlistMenuCleanQueue:
                        playbackManager.refreshQueue();
                        // clearQueue dereferences songs and the adapters created in playList, so
                        // it is skipped until a list has been played.
                        if (songs != null)
                            clearQueue();
                        break;
                }
                // Every menu item is also passed to onOptionsItemSelected, so the equalizer and
                // home items are handled there.
                return onOptionsItemSelected(menuItem);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Selection mode is off while the screen is in front and is turned back on in onPause.
        playbackManager.setSelectionMode(false);
        if (isBottomSheetVisible()) {
            eventBus.post(new Divider());
            eventBus.post(new Separator());
        }

    }

    private void applyDarkButtons() {

        // Only the four skip buttons get the dark circular background; when "isDark" is false or
        // missing they keep their layout backgrounds.
        if (preferences.getBoolean("isDark", false)) {
            smallButtonPlayNext.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_circle_dark_button));
            smallButtonPlayPrev.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_circle_dark_button));
            buttonPlayNext.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_circle_dark_button));
            buttonPlayPrev.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_circle_dark_button));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        playbackManager.setSelectionMode(true);
    }

    public void initPlayer() {
        // Each seekbar gets its own listener instance, but both write to the same savedProgress
        // and seek the same player.
        playerSeekbar.setOnSeekBarChangeListener(createSeekListener());
        collapsedSeekbar.setOnSeekBarChangeListener(createSeekListener());
        playerSongName.setEnabled(true);
        // Zero padding makes both bars span the full width of their containers.
        collapsedSeekbar.setPadding(0, 0, 0, 0);
        playerSeekbar.setPadding(0, 0, 0, 0);

        initShuffleAndRepeat();
        setQueueHeight();

    }

    private void setQueueHeight() {
        ViewGroup.LayoutParams params = queueRecycler.getLayoutParams();
        // The queue list takes 55% of the screen height; for example, on a 1920 px tall screen
        // 1920 × 0.55 gives 1056 px.
        params.height = (int)(getResources().getDisplayMetrics().heightPixels * 0.55f);
        queueRecycler.setLayoutParams(params);


    }

    private void initShuffleAndRepeat() {
        // Reads the default shared preferences for the stored shuffle flag and repeat mode, both
        // defaulting to off (false and 0).
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isShuffle = prefs.getBoolean("isShuffle", false);
        setShuffleTint(isShuffle);

        int repeatMode = prefs.getInt("playMode", 0);
        // showRepeatMode paints the repeat button for the stored mode, 0 to 2.
        showRepeatMode(repeatMode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private SeekBar.OnSeekBarChangeListener createSeekListener() {

        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Only changes made by the user seek the player; calls to setProgress from
                // updateProgress arrive with the flag false and only update savedProgress, so progress
                // updates do not turn back into seeks.
                if (b) {
                    playbackManager.seekTo(i);
                }

                savedProgress = i;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The position is saved when the finger lifts, so a drag writes to preferences
                // once and not on every step.
                preferences.edit().putInt("duration", savedProgress).apply();
                playbackManager.showPauseIcon();

            }
        };
    }

    /**
     * Sets the expanded player and each of its direct children to the given alpha, and the
     * collapsed view and its children to the complement; for example, 0.25 gives the expanded side
     * 0.25 and the collapsed side 0.75.
     */
    private void setTransparency(float value) {
        int i = 0;
        if (expandView != null) {
            expandView.setAlpha(value);
            for (i = 0; i < expandView.getChildCount(); i++) {
                expandView.getChildAt(i).setAlpha(value);
            }
        }
        if (collapsedView != null) {
            collapsedView.setAlpha(1 - value);
            for (i = 0; i < collapsedView.getChildCount(); i++) {
                collapsedView.getChildAt(i).setAlpha(1 - value);
            }
        }
    }

    public boolean isBottomSheetVisible() {
        // Returns false when the sheet was not bound as well as when it is hidden.
        return bottomSheet != null && bottomSheet.getVisibility() == View.VISIBLE;
    }

    /**
     * *** SD CARD PERMISSION HANDLING ***
     */

    private boolean needsSdcardPermission() {

        // An empty default means no tree URI has been stored; a grant is needed only when
        // StorageHelper also reports an SD card.
        String sdcardUrl = preferences.getString(SDCARD_URI_KEY, "");

        return sdcardUrl.isEmpty() && StorageHelper.hasSdCard();
    }

    @SuppressLint("NewApi")
    private void showSdcardPermissionDialog() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_sdcard_permission, null);
        TextView description = (TextView) view.findViewById(R.id.description);
        description.setText(R.string.sd_card_permission_text);

        ImageView icon = (ImageView) view.findViewById(R.id.icon);

        icon.setImageResource(R.drawable.sd_operate_step);

        // Only the Turkish locale shows the extra help line; it is built from two string resources
        // around a coloured link text.
        if (Locale.getDefault().getLanguage().equals("tr")) {
            final TextView link = (TextView) view.findViewById(R.id.sdCardYoutubeLink);
            link.setText(Html.fromHtml(getString(R.string.to_have_problem)
                    + "<font color='#0091EA'>http://help.example/sdcard</font>" +
                    getString(R.string.click_to_link)));
            link.setVisibility(View.VISIBLE);
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening the link can fail, for example with no app that handles the view
                    // intent, so the exception is caught here and does not close the dialog's
                    // host.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.example/sdcard")));

                    } catch (Exception e) {
                        timber.log.Timber.w(e);
                    }

                }
            });

        }


        new AlertDialog.Builder(this)
                .setView(view)
                .setTitle(R.string.sd_card_permission_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming opens the system folder picker; cancelling only shows a toast
                        // and stores nothing.
                        requestSdcardPermission();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(BaseMusicActivity.this, R.string.sd_card_permission_denied, Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_SDCARD is handled; other request codes, such as the 100 used by
        // openEqualizer, get no extra handling.
        switch (requestCode) {

            case REQUEST_SDCARD:
                handleSdcardResult(resultCode, data);
                break;

        }
    }

    private void handleSdcardResult(int resultCode, Intent resultData) {

        // The previous grant is read first so a cancelled picker can write it back unchanged.
        String sdcardUriText = preferences.getString(SDCARD_URI_KEY, null);
        Uri oldUri = sdcardUriText != null ? Uri.parse(sdcardUriText) : null;

        Uri uri = null;

        if (resultCode == Activity.RESULT_OK) {

            // On success the returned tree URI is stored at once, before the permission is taken
            // below.
            uri = resultData.getData();

            if (uri != null) {
                preferences.edit().putString(SDCARD_URI_KEY, uri.toString()).apply();
            }

        }

        if (resultCode != Activity.RESULT_OK) {

            // Any non-OK result writes back the old URI, or an empty string if there was none, so
            // needsSdcardPermission keeps asking in the latter case.
            preferences.edit().putString(SDCARD_URI_KEY, oldUri != null ? oldUri.toString() : "").apply();

        } else {
            // Masks the result flags down to the read and write grant bits; only those can be
            // persisted.
            int takeFlags = resultData.getFlags()
                    & (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Persists the grant so the tree stays accessible after a restart; this call
                // exists only from API 19.
                getContentResolver().takePersistableUriPermission(uri, takeFlags);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void requestSdcardPermission() {

        // The document tree picker is started only on API 21 and above; on older versions nothing
        // happens, so no result arrives and the stored key is unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Intent saf = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(saf, REQUEST_SDCARD);
        }
    }


    // ########################## Player Events ###################################

    @Override
    public void showAddToPlaylistDialog(final List<Song> songList) {

        dialog = null;
        // Reloads playlists every time, so the chooser reflects playlists created since it was
        // last shown.
        playlists = playbackManager.loadPlaylists(this.getContentResolver(), this);
        playlistAdapter = new PlaylistChooserAdapter(playlists);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The Add button is offered only when the manager reports new playlists.
        if (playbackManager.hasNewPlaylists()) {
            builder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (playlistAdapter instanceof PlaylistChooserAdapter) {

                        for (Playlist playlist : ((PlaylistChooserAdapter) playlistAdapter)
                                .getPlaylists()) {
                            // A playlist with its hidden flag set receives every song in songList;
                            // the Cancel button clears that flag on all playlists.
                            if (playlist.isHidden()) {
                                for (Song song : songList) {
                                    BaseSongLoader.addSongToPlaylist(getContentResolver(), song.getId(), playlist.getId());
                                    // A single-song add posts a NameHolder built from the artist
                                    // plus a string resource, and an IndexHolder(2); adds of
                                    // several songs post nothing.
                                    if (songList.size() == 1) {
                                        eventBus.post(new NameHolder(song.getArtist() + getString(R.string.song_added_playlist)));
                                        eventBus.post(new IndexHolder(2));
                                    }
                                }
                            }
                        }
                    }
                    dialog.dismiss();

                }
            });
        }

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (playlistAdapter instanceof PlaylistChooserAdapter) {
                    for (Playlist playlist : ((PlaylistChooserAdapter) playlistAdapter)
                            .getPlaylists()) {
                        playlist.setHidden(false);

                    }
                    dialog.dismiss();
                }

            }
        });

        builder.setNeutralButton(R.string.newPlaylist, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Moves on to the name dialog, which creates a playlist that already holds
                // songList.
                showNewPlaylistWithSongs(songList);

            }
        });

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_playlist,
                null);

        dialogRecycler = (GMRecyclerView) dialogView.findViewById(R.id.playlistDialogList);
        playlistLayoutManager = new LinearLayoutManager(this);
        dialogRecycler.setAdapter(playlistAdapter);
        dialogRecycler.setLayoutManager(playlistLayoutManager);
        builder.setTitle(R.string.add_to_playlist);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();

    }

    private int computeCoverWidth() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;

        // Above 1775 px of height, the cover width is two thirds of the screen width; for example,
        // 1080 px gives 720 px. Otherwise -1 is returned.
        if (screenHeight > 1775) {
            return 2 * displaymetrics.widthPixels / 3;
        }

        return -1;
    }

    public void showNewPlaylistWithSongs(final List<Song> songList) {
        dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialog_layout = getLayoutInflater().inflate(R.layout.dialog_new_playlist,
                null);
        final GMEditText nameInput = (GMEditText) dialog_layout
                .findViewById(R.id.playlistName);

        builder.setPositiveButton(getString(R.string.next),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Empty text is rejected before substring(0, 1), which would throw on an
                        // empty string.
                        if (!nameInput.getText().toString().isEmpty()) {
                            newPlaylistName = nameInput.getText()
                                    .toString();
                            // Upper-cases only the first character, so "rock mix" becomes "Rock
                            // mix".
                            String name = newPlaylistName.substring(0, 1)
                                    .toUpperCase()
                                    + newPlaylistName.substring(1);
                            // Creates the playlist with the songs passed in and posts a GroupRef
                            // carrying it.
                            Playlist playlist = playbackManager.createPlaylist(getContentResolver(), name, songList);
                            eventBus.post(new GroupRef(playlist));
                            dialog.dismiss();
                        } else {
                            Toast.makeText(BaseMusicActivity.this,
                                    R.string.playlist_create_error,
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        builder.setTitle(R.string.newPlaylist);
        dialog = builder.create();
        dialog.setView(dialog_layout);

        dialog.show();

    }

    public void createNewPlaylistDialog() {
        dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialog_layout = getLayoutInflater().inflate(R.layout.dialog_new_playlist,
                null);
        final GMEditText nameInput = (GMEditText) dialog_layout
                .findViewById(R.id.playlistName);

        builder.setPositiveButton(getString(R.string.next),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Same validation and capitalisation as showNewPlaylistWithSongs, but the
                        // name is passed on to showCreatePlaylistDialog so the user picks the
                        // songs next.
                        if (!nameInput.getText().toString().isEmpty()) {
                            newPlaylistName = nameInput.getText()
                                    .toString();
                            String name = newPlaylistName.substring(0, 1)
                                    .toUpperCase()
                                    + newPlaylistName.substring(1);
                            showCreatePlaylistDialog(name);
                        } else {
                            Toast.makeText(BaseMusicActivity.this,
                                    R.string.playlist_create_error,
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        builder.setTitle(R.string.newPlaylist);
        dialog = builder.create();
        dialog.setView(dialog_layout);

        dialog.show();

    }

    /**
     * Shows the given count in the song counter of the open dialog
     */
    @Override
    public void showSongCount(int count) {
        // With no dialog open nothing happens; otherwise the songCount view of the current dialog
        // shows the number as text.
        if (dialog != null) {
            final GMTextView songCount = ((GMTextView) dialog.findViewById(R.id.songCount));
            songCount.setText(String.valueOf(count));
        }
    }

    /**
     * Shows a song picker over the whole library. The create button needs at least one selected
     * song, then builds the playlist under the given name and posts a GroupRef. Both buttons
     * dismiss through the shared dialog field.
     */
    public void showCreatePlaylistDialog(final String playlistName) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();

        View v = inflater.inflate(R.layout.dialog_songlist, null);
        (v.findViewById(R.id.createButton)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramAnonymousView) {
                if (((SongChooserAdapter) songChooserAdapter).getSelectedSongs().isEmpty()) {
                    Toast.makeText(BaseMusicActivity.this, R.string.playlist_choose_song_error, Toast.LENGTH_SHORT).show();
                } else {
                    // An empty name falls back to "noname".
                    String name = playlistName.equals("") ? "noname" : playlistName;
                    Playlist playlist = playbackManager.createPlaylist(getContentResolver(), name, ((SongChooserAdapter) songChooserAdapter).getSelectedSongs());
                    eventBus.post(new GroupRef(playlist));
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

            }
        });
        v.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialogRecycler = (GMRecyclerView) v.findViewById(R.id.playlistDialogList);

        // The chooser shows the library list; the queue's songs field stays as it is.
        songChooserAdapter = new SongChooserAdapter(playbackManager.getLibrarySongs(), eventBus);

        songChooserLayoutManager = new LinearLayoutManager(this);
        dialogRecycler.setAdapter(songChooserAdapter);
        dialogRecycler.setLayoutManager(songChooserLayoutManager);

        builder.setView(v);
        dialog = builder.create();
        dialog.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.playerMenuEqualizer:
                openEqualizer();
                break;
            case android.R.id.home:
                // Home first collapses an expanded player and starts a 300 ms timer ticking every
                // 10 ms into setTransparency; only when the player is already collapsed does the
                // drawer toggle get the event.
                if (expandView.getVisibility() == View.VISIBLE) {
                    expandView.setVisibility(View.GONE);
                    collapsedView.setVisibility(View.VISIBLE);
                    new CountDownTimer(300, 10) { // adjust the milli seconds here

                        public void onTick(long millisUntilFinished) {
                            setTransparency((300 - millisUntilFinished) / 300);
                        }

                        public void onFinish() {

                        }
                    }.start();

                } else if (toggle != null && toggle.onOptionsItemSelected(item)) {
                    return true;
                }

                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private void openEqualizer() {

        // The branch set in initDrawer re-runs the same query to pin the intent to the matching
        // package before launching it.
        if (hasDolbyEqualizer) {
            Intent i = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(i,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (pkgAppsList.isEmpty()) {
                i.setType("*/*");
            }

            for (ResolveInfo app : pkgAppsList) {
                String packageName = app.activityInfo.packageName;
                if (packageName.contains("com.dolby")) {
                    i.setPackage(packageName);

                }

            }
            startActivity(i);

        } else {

            Intent i = new Intent();
            i.setAction(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            // The generic panel is launched only if some activity resolves the intent; otherwise a
            // toast is shown.
            if (i.resolveActivity(getPackageManager()) != null) {
                this.startActivityForResult(i, 100);
            } else {
                Toast.makeText(BaseMusicActivity.this, "notfound", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void revealQueue() {

        // Does nothing until playList has created the queue adapter.
        if (queueAdapter != null) {

            final int itemCount = queueAdapter.getItemCount();

            timeNavigation.setVisibility(View.GONE);

            queueRecycler.setVisibility(View.VISIBLE);
            playlistLayout.setVisibility(View.GONE);
            // The header shows the queue adapter's item count in parentheses after the playlists
            // label.
            playlistHeaderTxt.setText(getString(R.string.playlists) + " (" + itemCount + ")");

            playlistClose.setVisibility(View.VISIBLE);
            playlistHeaderTxt.setVisibility(View.VISIBLE);
            queueVisible = true;

            // Only when the current index is past the first five rows is that index handed to
            // queueRecycler, after a 200 ms delay.
            if (queueAdapter != null && queueAdapter.getCurrentIndex() > 4)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queueRecycler.scrollToPosition(queueAdapter.getCurrentIndex());
                    }
                }, 200);
        }

    }

    /**
     * Restores the playlist row and time navigation, and clears the queue adapter's changed flag.
     */
    private void hideQueue() {
        queueVisible = false;
        timeNavigation.setVisibility(View.VISIBLE);

        queueRecycler.setVisibility(View.GONE);

        playlistLayout.setVisibility(View.VISIBLE);
        playlistClose.setVisibility(View.GONE);
        playlistHeaderTxt.setVisibility(View.GONE);

        if (queueAdapter != null && queueAdapter.isChanged()) {

            queueAdapter.setChanged(false);
        }


    }

    @Override
    public void onBackPressed() {

        // Back collapses an expanded player first, then closes an open drawer, and only otherwise
        // does the default back handling.
        if (expandView.getVisibility() == View.VISIBLE) {
            expandView.setVisibility(View.GONE);
            collapsedView.setVisibility(View.VISIBLE);
        } else if ((drawerLayout != null)
                && (drawerLayout.isDrawerOpen(GravityCompat.START))) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

        // Runs on every back press, whichever branch above was taken.
        hideQueue();
    }

    /**
     * Set all the song's properties on the bottom sheet
     */
    @Override
    public void showSong(final Song song) {
        // A null song resets both toggle buttons to the play icon and both seekbars to zero.
        if (song == null) {
            smallToggleButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            buttonPlayToggle.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            playerSeekbar.setProgress(0);
            collapsedSeekbar.setProgress(0);
        } else {
            // The song is recorded as recently listened before any view work; the view updates are
            // posted to the UI thread.
            playbackManager.recordRecentlyListened(song);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bottomSheet != null) {
                        bottomSheet.setVisibility(View.VISIBLE);
                    }

                    if (isBottomSheetVisible()) {
                        eventBus.post(new Separator());
                        eventBus.post(new Divider());
                    }


                    // A zero duration leaves the previous seekbar maximum in place.
                    if (song.getDuration() != 0) {
                        if (playerSeekbar != null) playerSeekbar.setMax(song.getDuration());
                        if (collapsedSeekbar != null) collapsedSeekbar.setMax(song.getDuration());
                    }

                    if (smallSongName != null) smallSongName.setText(song.getTitle());
                    if (smallArtistName != null) smallArtistName.setText(song.getAlbum());

                    if (playerSongName != null) playerSongName.setText(song.getTitle());
                    if (playerArtistName != null) playerArtistName.setText(song.getAlbum());

                    // The pause icon is set only when the manager reports playing; otherwise the
                    // icons are left as they are.
                    if (playbackManager.isPlaying()) {
                        smallToggleButton.setImageResource(R.drawable.ic_pause_black_24);
                        buttonPlayToggle.setImageResource(R.drawable.ic_pause_black_24);

                    }


                }
            });

            if (songListAdapter != null)
                songListAdapter.setPlayingSong(song);
        }


    }

    @Override
    public void closeDrawers() {
        // drawerLayout is set only by initDrawer.
        drawerLayout.closeDrawers();
    }

    public void expandPlayer() {
        collapsedView.setVisibility(View.GONE);
        expandView.setVisibility(View.VISIBLE);
    }

    /**
     * Show the paused state on the player
     */
    @Override
    public void showPaused() {
        // Wrapped in runOnUiThread so calls made off the main thread still change the views on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                smallToggleButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                buttonPlayToggle.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                musicToolbar.setTitle(R.string.paused);

            }
        });
    }

    /**
     * Set the icon when playback started
     */
    @Override
    public void showPlaying() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both toggle buttons switch to the pause icon and the toolbar title goes back to
                // the playing text.
                smallToggleButton.setImageResource(R.drawable.ic_pause_black_24);
                buttonPlayToggle.setImageResource(R.drawable.ic_pause_black_24);
                musicToolbar.setTitle(R.string.playing);


            }
        });
    }

    /**
     * Update the seekbars and the labels that display song's current position and remaining time on player
     */
    @Override
    public void updateProgress(final int current) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("BaseMusicActivity", "updateSeekbar ");

                // From API 24 the progress change is animated; earlier versions jump straight to
                // the value.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

                    playerSeekbar.setProgress(current, true);
                    collapsedSeekbar.setProgress(current, true);
                } else {
                    playerSeekbar.setProgress(current);
                    collapsedSeekbar.setProgress(current);
                }

                // Formats the position as minutes and leftover seconds; for example, 125000 ms
                // gives 2 minutes and 125 − 120 = 5 seconds, shown as "02:05".
                String hmsTime = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(current),
                        TimeUnit.MILLISECONDS.toSeconds(current) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(current))
                );


                // The remaining time is the bar maximum minus the position; a 200000 ms maximum at
                // 125000 ms leaves 75000 ms, shown as "- 01:15".
                String hmsTimeRemaining = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes((playerSeekbar.getMax() - current)),
                        TimeUnit.MILLISECONDS.toSeconds((playerSeekbar.getMax() - current)) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(playerSeekbar.getMax() - current))
                );
                currentDuration.setText(hmsTime);
                remainingDuration.setText("- " + hmsTimeRemaining);


            }
        });
    }

    /**
     * Set up the queue for a new playlist
     */
    @Override
    public void playList(List<Song> songList, int currentPosition, boolean addToList) {
        // Without addToList a copy of the given list replaces the queue shown here, so that
        // clearing or dragging it leaves the player's own list to the player. With it, the list is
        // appended to the existing queue, or becomes the queue if none exists yet.
        if (!addToList)
            songs = new ArrayList<>(songList);
        else {
            if (songs != null) {
                songs.addAll(songList);
            } else {
                songs = songList;
            }
        }

        // currentPosition must be a valid index, or get throws before any adapter is built.
        songs.get(currentPosition).setFavorite(true);
        timber.log.Timber.d(songs.get(currentPosition).getArtist());


        // Both adapters are rebuilt on every call over the same songs list; the player adapter
        // also takes the width from computeCoverWidth.
        playerAdapter = new PlayerRecylerAdapter(this, songs, computeCoverWidth());
        queueAdapter = new QueueAdapter(songs, this, eventBus, this);
        RecyclerView.LayoutManager queueLayoutManager = new LinearLayoutManager(this);


        queueRecycler.setLayoutManager(queueLayoutManager);
        QueueTouchCallback callback =
                new QueueTouchCallback(queueAdapter);


        // The touch helper drives row dragging through QueueTouchCallback, and startDrag depends
        // on it existing.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(queueRecycler);

        queueRecycler.setAdapter(queueAdapter);
        queueAdapter.notifyDataSetChanged();

        currentIndex = currentPosition;
        playlistText.setText(getString(R.string.playlist_queue));
    }

    public void clearQueue() {
        // Clears the shared list and the queue adapter, has the player keep only its current song,
        // then clears the player adapter; every member used here is created in playList.
        songs.clear();
        queueAdapter.clearQueue();
        playbackManager.clearQueueButCurrent();
        playerAdapter.clearSongs();
    }

    public void resumeIfPaused() {
        // Delegates to the manager, which resumes playback if it is paused.
        playbackManager.resumeIfPaused();
    }


    public ActivityComponent getAppComponent() {
        return appComponent;
    }

    @OnClick({R.id.button_play_toggle, R.id.smallToggleButton, R.id.small_button_play_prev, R.id.button_play_prev, R.id.small_button_play_next, R.id.button_play_next,
            R.id.shuffle, R.id.repeat, R.id.playlistCloseHeader, R.id.playlistLayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_play_toggle:
            case R.id.smallToggleButton:

                playbackManager.togglePlayPause();

                break;
            case R.id.small_button_play_prev:
            case R.id.button_play_prev:
                // The previous buttons call skipTrack(false) and the next buttons call
                // skipTrack(true); both reset the two seekbars to zero.
                playbackManager.skipTrack(false);
                collapsedSeekbar.setProgress(0);
                playerSeekbar.setProgress(0);
                break;

            case R.id.small_button_play_next:
            case R.id.button_play_next:
                playbackManager.skipTrack(true);
                collapsedSeekbar.setProgress(0);
                playerSeekbar.setProgress(0);
                break;

            case R.id.shuffle:
                // The new shuffle state from the manager drives the tint and the toast in
                // setShuffle.
                boolean isEnabled = playbackManager.toggleShuffle();
                setShuffle(isEnabled);
                break;

            case R.id.repeat:
                // cycleRepeatMode returns the next mode, which showRepeatMode turns into the icon and
                // tint.
                final int repeatMode = playbackManager.cycleRepeatMode();
                showRepeatMode(repeatMode);
                break;



            case R.id.playlistCloseHeader:
                hideQueue();
                break;
            case R.id.playlistLayout:
                if (queueVisible) {
                    hideQueue();
                } else {
                    revealQueue();
                }
                break;
        }
    }

    @OnTouch({R.id.small_button_play_prev, R.id.small_button_play_next, R.id.button_play_prev, R.id.button_play_next})
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {

            case R.id.small_button_play_prev:
            case R.id.button_play_prev:
                // The event is forwarded to the view so its pressed state and click detection keep
                // working.
                view.onTouchEvent(motionEvent);
                // Lifting or cancelling the touch ends a long-press seek, shows the pause icon and
                // interrupts the sleeping loop.
                if ((motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
                    seekBackActive = false;
                    playbackManager.showPauseIcon();
                    if (rewindThread != null)
                        rewindThread.interrupt();
                }

                break;
            case R.id.small_button_play_next:
            case R.id.button_play_next:
                view.onTouchEvent(motionEvent);
                if ((motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
                    seekForwardActive = false;
                    playbackManager.showPauseIcon();
                    if (forwardThread != null)
                        forwardThread.interrupt();
                }
                break;
        }
        // Returning false leaves the event unconsumed.
        return false;
    }

    @OnLongClick({R.id.small_button_play_prev, R.id.small_button_play_next, R.id.button_play_prev, R.id.button_play_next})
    public boolean onLongClick(View view) {

        switch (view.getId()) {

            case R.id.small_button_play_prev:
            case R.id.button_play_prev:


                seekBackActive = true;
                startRewindSeek();

                break;
            case R.id.small_button_play_next:
            case R.id.button_play_next:


                seekForwardActive = true;
                startForwardSeek();
                break;
        }
        // Returning true consumes the long press, so releasing the button does not also fire the
        // click handler.
        return true;
    }

    private void startForwardSeek() {
        // forwardThread only serves as the Runnable of a fresh Thread, so its own state stays NEW
        // and each long press starts a new loop.
        if (forwardThread.getState() == Thread.State.NEW) {
            new Thread(forwardThread).start();
        }

    }


    private void startRewindSeek() {
        if (rewindThread.getState() == Thread.State.NEW) {
            new Thread(rewindThread).start();
        }
    }


    private void showRepeatMode(int mode) {

        int icon = R.drawable.ic_repeat_24dp;
        // Mode 2 shows the repeat-one icon and mode 1 the plain repeat icon, both tinted gray;
        // mode 0 shows the plain icon in the accent colour; any other value keeps the old tint
        // with the plain icon.
        if (mode == 2) {
            icon = R.drawable.ic_repeat_one_black_24dp;
            repeat.setColorFilter(ContextCompat.getColor(this, R.color.gray));
        } else if (mode == 1) {
            repeat.setColorFilter(ContextCompat.getColor(this, R.color.gray));
        } else if (mode == 0) {
            repeat.setColorFilter(ThemeUtils.getThemeColor(R.attr.colorAccent,this));
        }

        repeat.setImageResource(icon);

    }

    public void setShuffleTint(boolean shouldRandom) {
        if (shouldRandom) {
            // Accent colour when shuffle is on, gray when it is off.
            shuffle.setColorFilter(ThemeUtils.getThemeColor(R.attr.colorAccent,this));
        } else {
            shuffle.setColorFilter(ContextCompat.getColor(this, R.color.gray));
        }
    }

    @Override
    public void setShuffle(boolean shouldRandom) {
        // The tint follows the requested state, while a toast appears only when the manager's
        // current shuffle state differs from it; for example, requesting true while isShuffleOn is
        // false shows the "shuffle active" toast.
        setShuffleTint(shouldRandom);
        boolean isOn = playbackManager.isShuffleOn();
        if (shouldRandom) {
            if (isOn != shouldRandom)
                Toast.makeText(this, R.string.shuffle_active, Toast.LENGTH_SHORT).show();
        } else if (isOn != shouldRandom)
            Toast.makeText(this, R.string.shuffle_close, Toast.LENGTH_SHORT).show();

    }

    public void confirmDelete(final Song song) {

        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_dialog_title)
                .setMessage(getString(R.string.delete_sure, song.getArtist()))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The file is deleted first; only on success is MissingSongHandler told,
                        // and the toast reports either outcome.
                        boolean deleted = FileUtils.delete(song);

                        String message = getString(R.string.delete_success);
                        if (!deleted) {
                            message = getString(R.string.delete_fail);
                        } else {
                            MissingSongHandler.handleDeleted(song, BaseMusicActivity.this, eventBus);
                        }

                        Toast.makeText(BaseMusicActivity.this, message, Toast.LENGTH_SHORT).show();

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .create().show();
    }

    @Override
    public void deleteSong(Song song) {


        // Songs on the SD card need a stored tree grant, so the permission dialog is shown instead
        // of the delete confirmation until one exists.
        if (FileUtils.isOnSdCard(new File(song.getPath())) && needsSdcardPermission()) {
            showSdcardPermissionDialog();
        } else {


            confirmDelete(song);

        }
    }

    @Override
    public void shareSong(Song song) {

        // A null song is ignored.
        if (song != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            if (FileUtils.isOnSdCard(new File(song.getPath())) && needsSdcardPermission()) {
                showSdcardPermissionDialog();
            } else if (FileUtils.isOnSdCard(new File(song.getPath()))) {
                android.support.v4.provider.DocumentFile pair = FileUtils.getDocument(new File(song.getPath()));
                if (pair != null) {
                    uris.add(pair.getUri());
                    shareUris(uris);
                } else {
                    showSdcardPermissionDialog();
                }
            } else {
                // Internal files are shared through the app's FileProvider authority, not as a raw
                // file path.
                uris.add(FileProvider.getUriForFile(getApplicationContext(), "com.elmeno.app.musicplayergo.provider", new File(song.getPath())));
                shareUris(uris);
            }


        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_song:
                // The song, playlist and folder items post ModeHolder with 0, 1 and 2
                // respectively.
                eventBus.post(new ModeHolder(0));
                break;

            case R.id.nav_playlist:
                eventBus.post(new ModeHolder(1));
                break;
            case R.id.nav_folder:
                eventBus.post(new ModeHolder(2));

                break;

            case R.id.nav_equalizer:
            case R.id.nav_equalizer_dolby:

                openEqualizer();

                break;
            case R.id.nav_settings:
                startActivityOf(SettingsActivity.class);
                break;


        }
        // Every selection closes an open drawer, and returning true marks the item as selected.
        if ((drawerLayout != null)
                && (drawerLayout.isDrawerOpen(GravityCompat.START))) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    /**
     * Cancels the pending dialog, if any.
     */
    private void dismissPendingDialog() {
        if (pendingDialog != null) {
            pendingDialog.cancel();
            pendingDialog = null;
        }
    }

    private void startActivityOf(Class clazz) {
        startActivity(new Intent(this, clazz));
    }


    public void shareUris(ArrayList<Uri> uris) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // Only the first URI is sent, so the list must not be empty or get(0) throws.
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        sharingIntent.setType("*/*");

        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
    }

    @Override
    protected void onStart() {
        // The bottom sheet events are posted before super.onStart.
        if (isBottomSheetVisible()) {
            eventBus.post(new Separator());
            eventBus.post(new Divider());
        }
        super.onStart();
    }

    @Override
    protected void onStop() {


        super.onStop();

    }


    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        // itemTouchHelper exists only after playList, so a drag requested before then has no
        // helper.
        itemTouchHelper.startDrag(viewHolder);
    }




}
