/*
 * Runs music playback as an Android service that clients bind to and that also accepts start
 * intents. It passes transport requests to the shared PlaybackController, then refreshes the
 * home-screen widgets and the playback notification. Commands arrive by several paths: media
 * session callbacks, broadcasts to PlaybackReceiver, start intents built by buildActionIntent,
 * RxBus events, and the call-state and audio-focus listeners. Most of these paths end in play,
 * pause, playNext or playPrevious, followed by updateWidgets. updateWidgets is where the
 * notification is posted and, while playing, the service goes foreground, requests audio focus and
 * starts listening for calls. onCreate must run first because it injects the fields and wires the
 * controller, and onDestroy undoes most of that setup.
 */
package com.elmeno.app.musicplayergo.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayergo.dashboard.MediaRepository;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.model.ArtistResolver;
import com.elmeno.app.musicplayergo.model.PlayQueue;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.ThemeUtils;
import com.elmeno.app.musicplayergo.utils.events.Divider;
import com.elmeno.app.musicplayergo.utils.events.Footer;
import com.elmeno.app.musicplayergo.utils.events.ItemPair;
import com.elmeno.app.musicplayergo.utils.events.ItemSelection;
import com.elmeno.app.musicplayergo.utils.events.SongHolder;
import com.elmeno.app.musicplayergo.utils.events.Toggle;
import com.elmeno.library.common.device.DeviceUtils;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

//handles media player
public class PlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Returned from every onBind call; a client in the same process casts it to LocalBinder and
     * calls getService to reach this instance directly.
     */
    private final Binder binder = new LocalBinder();
    /**
     * These injected fields stay null until onCreate calls inject, so no method that reads them
     * may run before onCreate.
     */
    @Inject
    MusicPlayerApplication application;
    @Inject
    MediaRepository dashboard;
    @Inject
    RxBus rxBus;
    @Inject
    DaoSession database;
    @Inject
    SharedPreferences preferences;
    public final String tag = PlayerService.class.getSimpleName();
    /**
     * Static, so other code can check whether the service exists without binding; it is set during
     * onCreate and cleared in onDestroy.
     */
    public static Boolean isRunning = false;

    /**
     * The singleton from PlaybackController.getInstance holds the queue and player state; this
     * service keeps only notification, session and listener state of its own.
     */
    private PlaybackController playbackController;
    public class LocalBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    private Notification notification;
    private AudioManager audioManager;
    private TelephonyManager telephonyManager;
    private NotificationManagerCompat notificationManager;

    /**
     * Set only when a focus loss paused active playback, so a later focus gain restarts just that
     * playback and never music the user stopped.
     */
    private boolean pausedByFocusLoss;
    /**
     * Set only when a ringing call paused active playback; the IDLE state resumes playback only
     * while this is true.
     */
    private boolean pausedByCall;

    private RemoteViews notificationViews;
    private RemoteViews smallNotificationViews;
    /**
     * The null check in registerReceivers reads this field so the playback receivers are
     * registered at most once per instance.
     */
    private PlaybackReceiver playerReceiver = null;
    private MediaButtonReceiver mediaButtonReceiver = null;
    private MediaSessionCompat mediaSession;
    private rx.Subscription busSubscription;

    /**
     * Sets up the media session and listens to noisy audio and playback control actions
     */
    private void registerReceivers() {
        // A new media session is created on every call, unlike the receivers below, which are
        // guarded by the null check.
        initMediaSession();

        // The session callback forwards media button intents to this instance and skips forwarding
        // while it is null, so it is created before any registration.
        mediaButtonReceiver=new MediaButtonReceiver();

        if (playerReceiver == null) {
            playerReceiver = new PlaybackReceiver();
            playerReceiver.service = this;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            intentFilter.addAction("com.elmeno.app.musicplayergo.player.PLAY_PREVIOUS_LITE");
            intentFilter.addAction("com.elmeno.app.musicplayergo.player.PAUSE_ACTION_LITE");
            intentFilter.addAction("com.elmeno.app.musicplayergo.player.PLAY_ACTION_LITE");
            intentFilter.addAction("com.elmeno.app.musicplayergo.player.PLAY_TOGGLE_LITE");
            intentFilter.addAction("com.elmeno.app.musicplayergo.player.PLAY_NEXT_LITE");

            // Both receivers are registered with the same filter, so each listed action is
            // delivered to PlaybackReceiver and to MediaButtonReceiver.
            registerReceiver(playerReceiver, intentFilter);
            registerReceiver(mediaButtonReceiver, intentFilter);
        }
    }

    public void initMediaSession() {

        mediaSession = new MediaSessionCompat(this, tag);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                // Returning true marks the event as handled, so the session's default mapping of
                // buttons to onPlay, onPause and the skip callbacks is not applied to button
                // events.
                if (mediaButtonReceiver != null) {
                    mediaButtonReceiver.onReceive(PlayerService.this , mediaButtonIntent);
                }
                return true;
            }

            @Override
            public void onPlay() {
                PlayerService.this.play();
            }

            @Override
            public void onPause() {
                PlayerService.this.pause();
            }

            @Override
            public void onSkipToNext() {
                PlayerService.this.playNext();
            }

            @Override
            public void onSkipToPrevious() {
                PlayerService.this.playPrevious();
            }

            @Override
            public void onStop() {
                // Stop ends the whole service instead of pausing; onDestroy then releases the
                // player and the session.
                PlayerService.this.stopSelf();
            }

            @Override
            public void onSeekTo(long pos) {
                // The position is narrowed from long to int and 0 is passed as the duration
                // argument to PlaybackController.seekTo.
                PlayerService.this.seekTo((int) pos, 0);
            }

        });
        // With both flags set, the session receives hardware media buttons and transport controls
        // from the system and from connected controllers.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        Context context = getApplicationContext();

        ComponentName receiverName = new ComponentName(
                context.getApplicationContext(),MediaButtonReceiver.class);

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(receiverName);

        // FLAG_UPDATE_CURRENT reuses any matching existing PendingIntent and replaces its extras
        // instead of creating a second one.
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(
                this, 0, mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mediaSession.setMediaButtonReceiver(mediaPendingIntent);
        // The session has to be active for the system to route media buttons and controller
        // commands to it.
        mediaSession.setActive(true);
    }

    /**
     * One time setup of the controller, bus subscription and receivers
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Injection has to come first because every following step reads an injected field.
        MusicPlayerApplication.getAppComponent().inject(this);

        //get the shared controller
        playbackController = PlaybackController.getInstance();
        //set bus, database and application for controller
        playbackController.setEventBus(rxBus);
        playbackController.setDatabase(database);
        // Settings are restored only after the bus and database are handed to the controller.
        playbackController.restoreSettings(application);

        //start listening to rxBus events
        subscribeToBus();

        notificationManager = NotificationManagerCompat.from(this);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        ComponentName compName = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        // The legacy AudioManager button registration is only made where DeviceUtils allows it;
        // onDestroy unregisters the same component under the same check.
        if (DeviceUtils.supportsMediaButtonReceiver())
            audioManager.registerMediaButtonEventReceiver(compName);

        registerReceivers();
        isRunning = true;

        // One receiver instance is registered twice with separate filters, so both wired headset
        // plug changes and Bluetooth ACL disconnects reach it.
        headsetReceiver = new HeadsetDisconnectReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        IntentFilter intentDisFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(headsetReceiver,intentFilter);
        registerReceiver(headsetReceiver,intentDisFilter);
    }

    //handles bus events
    private void subscribeToBus() {
        // The subscription is kept so onDestroy can unsubscribe. Events of any type not tested
        // below, including the Divider that isPlaying posts, are ignored.
        busSubscription = rxBus.observe()
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (event instanceof SongHolder) {
                            Log.e("MUSIC","SongComplete");
                            updateWidgets(R.drawable.ic_pause_black_24dp);
                        } else if (event instanceof Toggle) {
                            Log.e("MUSIC","PlayStatusChangeEvent");
                            Toggle statusEvent = (Toggle) event;
                            if (statusEvent.enabled) {
                                updateWidgets(R.drawable.ic_pause_black_24dp);
                            } else {
                                // In this class ic_gender is the icon shown while playback is not
                                // running, and ic_pause_black_24dp is shown while it runs.
                                updateWidgets(R.drawable.ic_gender);
                            }
                        } else if (event instanceof ItemSelection) {
                            ItemSelection selection = (ItemSelection) event;
                            // The selection's flag is used as the shuffle switch for the chosen
                            // queue.
                            playPlaylist(selection.getItem(), selection.isSelected());
                        } else if (event instanceof Footer) {
                            // isPlaying is checked first, so a Footer event while nothing plays
                            // has no effect.
                            if (isPlaying())
                                pause();
                        }
                    }
                });
    }

    //handles ItemSelection events
    private void playPlaylist(PlayQueue queue,boolean shuffle) {
        setShuffle(shuffle);
        if (shuffle) {
            int totalSize = queue.getItems().size();
            Random random = new Random();
            // With more than one song the start index is drawn from all but the last position,
            // e.g. 5 songs give nextInt(4), a start between 0 and 3; a single song, or none (the
            // saved queue is then loaded), gives nextInt(1), so it starts at 0.
            int nRandom = totalSize > 1 ? totalSize - 1 : 1;
            int startIndex = random.nextInt(nRandom);
            playbackController.loadQueue(queue, startIndex);
            // The ItemPair is posted after loadQueue so that getCurrentSong already returns the
            // song at the new start index.
            rxBus.post(new ItemPair(queue, playbackController.getCurrentSong()));
        } else {
            // Without shuffle, playback of the queue always starts at index 0.
            playbackController.loadQueue(queue, 0);
            rxBus.post(new ItemPair(queue, playbackController.getCurrentSong()));
        }
    }

    public void cancelNotification() {
        // Uses the same id that updateWidgets posts and passes to startForeground, so this removes
        // that playback notification.
        notificationManager.cancel(190303);
    }

    /**
     * Bind trigger
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Unbind trigger
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true while playing asks the system to call onRebind when a client binds again.
        boolean onUnbind = false;
        // While playing the service keeps its call listener after unbinding; otherwise the
        // listener is dropped until updateWidgets registers it again while playing.
        if (isPlaying()) {
            onUnbind = isPlaying();
        } else {
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            onUnbind = super.onUnbind(intent);
        }
        return onUnbind;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing. Each recognised action maps to one playback call, and any
        // other action is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            Log.e("MUSIC","startcommand action : " + action);
            if ("com.elmeno.app.musicplayergo.player.PLAY_TOGGLE_LITE".equals(action)) {
                if (isPlaying()) {
                    pause();
                } else {
                    play();
                }
            } else if ("com.elmeno.app.musicplayergo.player.PLAY_NEXT_LITE".equals(action)) {
                playNext();
            } else if ("com.elmeno.app.musicplayergo.player.PLAY_PREVIOUS_LITE".equals(action)) {
                playPrevious();
            } else if ("com.elmeno.app.musicplayergo.player.STOP_LITE".equals(action)) {
                if (isPlaying()) {
                    pause();
                }
                // The notification is removed and foreground state dropped before the service
                // stops itself.
                stopForeground(true);
                stopSelf();
            } else if ("com.elmeno.app.musicplayergo.player.PLAY_INDEX_LITE".equals(action)) {
                // -1 is the default for an absent extra, so an intent without an index plays
                // nothing.
                final int index = intent.getIntExtra("com.elmeno.app.musicplayergo.player.index", -1);
                if (index != -1) {
                    playIndex(index);
                }
            } else if ("com.elmeno.app.musicplayergo.player.EXIT_ACTION_LITE".equals(action)) {
                // This action is the notification's delete intent. The service stops only when
                // PlayerServiceConnector.isBound() returns false; otherwise it keeps running for
                // its bound client.
                if (!PlayerServiceConnector.isBound()) {
                    stopForeground(true);
                    stopSelf();
                }
            } else if ("com.elmeno.app.musicplayergo.player.UNPLUGGED_LITE".equals(action)) {
                if (isPlaying()) {
                    pause();
                }
            } else if ("com.elmeno.app.musicplayergo.player.OPEN_SHARE_ACTION_LITE".equals(action)) {
                Intent openIntent = new Intent(this,DashboardMusicActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a service
                // context rather than from an activity.
                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openIntent.putExtra("isShare",true);
                startActivity(openIntent);
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // start intents are still pending.
        return START_NOT_STICKY;
    }

    /**
     * Handles the modification and update of all the widgets.
     */
    public void updateWidgets(int resId) {
        // resId is the play/pause icon to show. partiallyUpdateAppWidget changes only that image
        // and keeps the rest of each widget's content; with no widgets placed, the id array is
        // empty and nothing is updated.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Update Appwidget
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.player_widget);
        ComponentName thisWidget = new ComponentName(this, PlayerWidget.class);
        views.setImageViewResource(R.id.widget_play, resId);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), views);

        // Update Small Appwidget
        RemoteViews smallViews = new RemoteViews(getPackageName(), R.layout.player_widget_small);
        ComponentName smallThisWidget = new ComponentName(this, PlayerWidgetSmall.class);
        smallViews.setImageViewResource(R.id.widget_play, resId);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(smallThisWidget), smallViews);

        // Update the notifications
        Notification mNotification;
        // Before Lollipop the notification uses custom RemoteViews layouts; from Lollipop on it
        // uses MediaStyle linked to the media session.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            mNotification = buildLegacyNotification();
        } else {
            mNotification = buildCompatNotification();
        }
        // Both builders return null when there is no current song, so nothing is posted and the
        // else branch below drops foreground state.
        if (mNotification != null) {
            notificationManager.notify(190303, mNotification);
        }
        // Each refresh while playing repeats startForeground, the audio focus request and the
        // call-state registration, so these stay in effect however playback was started.
        if (mNotification != null && isPlaying()) {
            startForeground(190303, mNotification);
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } else {
            // stopForeground(false) keeps the notification on screen but lets the user dismiss it
            // and the system stop the service.
            stopForeground(false);
        }
    }

    //Playback Functions

    public boolean play() {
        // The widgets always switch to the pause icon, whatever the controller returned; the
        // result is only passed back to the caller.
        boolean playResult = playbackController.playCurrent();
        updateWidgets(R.drawable.ic_pause_black_24dp);
        return playResult;
    }

    public boolean playIndex(int index) {
        boolean playResult = playbackController.playIndex(index);
        updateWidgets(R.drawable.ic_pause_black_24dp);
        return playResult;
    }

    public boolean playSong(Song song){
        boolean playResult = playbackController.playSong(song);
        updateWidgets(R.drawable.ic_pause_black_24dp);
        return playResult;
    }
    public boolean playPlaylistAt(PlayQueue queue, int index) {
        boolean loadResult = playbackController.playQueue(queue, index);
        updateWidgets(R.drawable.ic_pause_black_24dp);
        return loadResult;
    }

    /**
     * When skipPrevious reports false, the current song is played instead, but false is still
     * returned to the caller.
     */
    public boolean playPrevious() {
        boolean playPrevResult = playbackController.skipPrevious();
        if (!playPrevResult) {
            playbackController.playCurrent();
        }
        updateWidgets(R.drawable.ic_pause_black_24dp);
        return playPrevResult;
    }

    public boolean playNext() {
        // Same fallback as playPrevious: a failed skip plays the current song, and the false
        // result is still returned.
        boolean playNextResult = playbackController.skipNext();
        if (!playNextResult) {
            playbackController.playCurrent();
        }
        updateWidgets(R.drawable.ic_pause_black_24dp);
        return playNextResult;
    }

    /**
     * Each call made while playing posts a Divider on the bus, so notification building, unbinding
     * and the listeners all emit events through this check.
     */
    public boolean isPlaying() {
        if (playbackController.isPlaying()) {
            rxBus.post(new Divider());
        }
        return playbackController.isPlaying();
    }

    public boolean seekForward() {
        return playbackController.seekForward();
    }

    public boolean seekBackward() {
        return playbackController.seekBackward();
    }

    /**
     * The widgets and notification switch to the play icon, and updateWidgets leaves foreground
     * state when the controller no longer reports playing.
     */
    public void pause() {
        playbackController.saveProgress();
        updateWidgets(R.drawable.ic_gender);
    }

    public void addToQueue(Song song) {
        playbackController.enqueueNext(song);
    }

    public int getCurrentPosition() {
        return playbackController.getPosition();
    }

    public Song getCurrentSong() {
        return playbackController.getCurrentSong();
    }

    public List<Song> getQueue() {
        return playbackController.getQueue();
    }

    public boolean seekTo(int progress, int duration) {
        return playbackController.seekTo(progress, duration);
    }

    public int getPlayMode() {
        return playbackController.getPlayMode();
    }

    public void setPlayMode(int mode) {
        playbackController.setPlayMode(mode);
    }

    public boolean isShuffled() {
        return playbackController.isShuffle();
    }

    public void setShuffle(boolean isShuffled) {
        playbackController.setShuffle(isShuffled);
    }

    /**
     * Releases the controller's player; onDestroy calls this after leaving foreground.
     */
    public void stopPlayback() {
        playbackController.release();
    }

    public int getCurrentIndex() {
        return playbackController.getCurrentIndex();
    }

    public void removeSongsNotCurrent() {
        playbackController.removeSongsNotCurrent();
    }

    public void setQueue(List<Song> songList) {
        playbackController.setQueue(songList);
    }

    @Override
    public void onDestroy() {
        // Teardown order: the notification is removed, the player released, the call listener and
        // legacy button receiver dropped, the session released, and the bus subscription ended
        // before the flag is cleared.
        stopForeground(true);
        stopPlayback();
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            // Clearing the listener makes the null check skip this block if the step runs again.
            phoneStateListener = null;
        }
        if (audioManager != null && DeviceUtils.supportsMediaButtonReceiver())
            audioManager.unregisterMediaButtonEventReceiver(new ComponentName(getPackageName(), MediaButtonReceiver.class.getName()));
        if (mediaSession != null) {
            mediaSession.setCallback(null);
            mediaSession.release();
            mediaSession = null;
        }
        // busSubscription is assigned in onCreate, so it is non-null whenever onDestroy follows a
        // normal onCreate.
        busSubscription.unsubscribe();
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public boolean stopService(Intent name) {
        stopForeground(true);
        return super.stopService(name);
    }

    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        // The attached intent is always the toggle action; only the label and icon depend on
        // whether playback is running when the notification is built.
        PendingIntent playPauseAction =  buildActionIntent("com.elmeno.app.musicplayergo.player.PLAY_TOGGLE_LITE");
        String playPauseLabel;
        int icon;
        if (!isPlaying()) {
            playPauseLabel = getString(R.string.play);
            icon = R.drawable.ic_gender;
        } else {
            playPauseLabel = getString(R.string.pause);
            icon = R.drawable.ic_pause_black_24dp;
        }
        builder.addAction(new NotificationCompat.Action(icon, playPauseLabel, playPauseAction));
    }

    private Notification buildCompatNotification() {
        Notification compatNotification;
        // A null result tells updateWidgets to post nothing.
        if (getCurrentSong() == null) {
            compatNotification = null;
        } else {
            // The channel has to exist on Android O and later before a notification can use it;
            // creating a channel whose id already exists does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "music_o";
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "Playback", NotificationManager.IMPORTANCE_LOW);
                NotificationManager service = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (service != null) {
                    service.createNotificationChannel(notificationChannel);
                }
            }
            // The channel id is passed on every version; versions before O ignore it.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "music_o");

            builder.addAction(R.drawable.ic_fast_rewind_black_24dp, getString(R.string.rewind), buildActionIntent("com.elmeno.app.musicplayergo.player.PLAY_PREVIOUS_LITE"));

            addPlayPauseAction(builder);

            builder.addAction(R.drawable.ic_fast_forward_black_24dp, getString(R.string.next), buildActionIntent("com.elmeno.app.musicplayergo.player.PLAY_NEXT_LITE"));


            // The large icon is always the bundled no_cover image, not artwork from the song.
            Bitmap bigArtwork = BitmapFactory.decodeResource(getResources(), R.drawable.no_cover);

            Intent notificationIntent = new Intent(this, DashboardMusicActivity.class);
            notificationIntent.putExtra("openIntent", true);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            android.support.v4.media.app.NotificationCompat.MediaStyle style = new android.support.v4.media.app.NotificationCompat.MediaStyle();

            // Actions were added in the order previous, play/pause, next, and the compact view
            // selects them by these indices. Values set here for ongoing state and the chronometer
            // are later overwritten by updateProgress.
            builder.setStyle(
                    style.setMediaSession(
                            mediaSession.getSessionToken())
                            .setShowActionsInCompactView(0, 1, 2, 3))
                    .setContentIntent(pendingIntent)
                    .setOnlyAlertOnce(true)
                    .setColor(ThemeUtils.getThemeColor(R.attr.colorAccent, getApplicationContext()))
                    .setSmallIcon(R.drawable.ic_launcher_black)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setUsesChronometer(true)
                    .setContentTitle(getCurrentSong().getTitle())
                    .setContentText(getCurrentSong().getAlbum())
                    .setOngoing(isPlaying())
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setColorized(true)
                    .setDeleteIntent(buildActionIntent("com.elmeno.app.musicplayergo.player.EXIT_ACTION_LITE"))
                    .setLargeIcon(bigArtwork);
            // Runs after the chained setters so its when, chronometer and ongoing values take
            // precedence.
            updateProgress(builder);
            compatNotification = builder.build();

        }
        return compatNotification;
    }

    private void updateProgress(NotificationCompat.Builder builder) {
        if (isPlaying() && playbackController.getPosition() >= 0) {
            // Setting when to the current time minus the position makes the chronometer show
            // elapsed playback. For example, 30000 ms into a song it starts at 0:30 and counts up
            // from there.
            builder.setWhen(System.currentTimeMillis() - playbackController.getPosition())
                    .setShowWhen(true)
                    .setUsesChronometer(true);
        } else {
            // When paused or the position is negative, the timestamp and chronometer are hidden so
            // a stopped time is not shown counting.
            builder.setWhen(0L)
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }
        builder.setOngoing(isPlaying());
    }

    /**
     * Builds the notification with custom views for devices before Lollipop
     */
    @SuppressWarnings("deprecation")
    private Notification buildLegacyNotification() {
        Notification legacyNotification;
        if (getCurrentSong() == null) {
            legacyNotification = null;
        } else {
            Intent intentAction = new Intent(this, DashboardMusicActivity.class);
            // The content intent opens the dashboard with flags 0, so an existing matching
            // PendingIntent is reused unchanged.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentAction, 0);

            // The built notification is also stored in the notification field.
            notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_gm_music_lite1).setWhen(System.currentTimeMillis()).setContentTitle(
                    getString(R.string.app_name)).setContentIntent(pendingIntent).setContent(
                    buildCompactView()).setCustomBigContentView(
                    buildExpandedView()).setOngoing(isPlaying()).build();
            legacyNotification = notification;
        }
        return legacyNotification;
    }

    private RemoteViews buildExpandedView() {
        // The layouts are rebuilt on every refresh and stored in fields; buttons are bound before
        // the song text and toggle icon.
        notificationViews = new RemoteViews(getPackageName(), R.layout.remote_view_notification);
        bindActionButtons(notificationViews);
        bindSongInfo(notificationViews);

        return notificationViews;
    }

    private RemoteViews buildCompactView() {
        smallNotificationViews = new RemoteViews(getPackageName(), R.layout.remote_view_notification_small);
        bindActionButtons(smallNotificationViews);
        bindSongInfo(smallNotificationViews);

        return smallNotificationViews;
    }

    private void bindSongInfo(RemoteViews remoteViews) {
        if (remoteViews != null) {
            // The name view shows the song's artist and the artist view shows its album, in that
            // pairing.
            Song currentSong = playbackController.getCurrentSong();
            if (currentSong != null) {
                currentSong.getAlbum();
                remoteViews.setTextViewText(R.id.text_view_name, currentSong.getArtist());
                remoteViews.setTextViewText(R.id.text_view_artist, currentSong.getAlbum());

                ArtistResolver artistResolver;

                if (application.getResources().getString(R.string.unknown_artist).equals(currentSong.getAlbum())) {
                    artistResolver = new ArtistResolver();
                    String aName = artistResolver.resolve(currentSong.getAlbum());
                    // The pattern strips a leading track number followed by '.', '|' or '-' and a
                    // space. For example, "03. Foo - Bar" matches with group "Foo - Bar", and
                    // splitting that on "-" gives "Foo " as the first part.
                    Pattern pattern = Pattern.compile("^\\d*+[.|-] (.*)");
                    Matcher matcher = pattern.matcher(currentSong.getArtist());
                    String title = currentSong.getArtist();
                    if (matcher.find()) {
                        title = matcher.group(1);
                    }
                    if (currentSong.getAlbum().equals(application.getResources().getString(R.string.unknown_artist)) || currentSong.getAlbum().equals("<unknown>")) {
                        String[] result = title.split("-");
                        aName = result[0];
                    }
                }
            }

            // The toggle icon is set even when there is no current song.
            remoteViews.setImageViewResource(R.id.image_view_play_toggle, isPlaying() ? R.drawable.ic_pause_black_24dp : R.drawable.ic_gender);
        }
    }

    /**
     * Every button sends an intent to this service, which onStartCommand handles by action.
     */
    private void bindActionButtons(RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.image_view_close, R.drawable.close);
        remoteViews.setImageViewResource(R.id.image_view_play_last, R.drawable.ic_fast_rewind_black_24dp);
        remoteViews.setImageViewResource(R.id.image_view_play_next, R.drawable.ic_fast_forward_black_24dp);
        remoteViews.setOnClickPendingIntent(R.id.image_view_close, buildActionIntent("com.elmeno.app.musicplayergo.player.STOP_LITE"));
        remoteViews.setOnClickPendingIntent(R.id.button_play_last, buildActionIntent("com.elmeno.app.musicplayergo.player.PLAY_PREVIOUS_LITE"));
        remoteViews.setOnClickPendingIntent(R.id.button_play_next, buildActionIntent("com.elmeno.app.musicplayergo.player.PLAY_NEXT_LITE"));
        remoteViews.setOnClickPendingIntent(R.id.button_play_toggle, buildActionIntent("com.elmeno.app.musicplayergo.player.PLAY_TOGGLE_LITE"));
    }

    private PendingIntent buildActionIntent(String action) {
        Intent intent;
        PendingIntent pendingIntent = null;

        intent = new Intent(action);
        intent.setClass(this, PlayerService.class);
        // All intents share request code 0, but PendingIntents whose intents differ in action are
        // distinct. Each action therefore gets its own PendingIntent, and repeated calls for the
        // same action reuse it.
        pendingIntent = PendingIntent.getService(this, 0, intent, 0);

        return pendingIntent;
    }

    //Audio Focus Listener
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Permanent and transient loss are handled alike; the flag is set only when something was
        // playing. A can-duck loss matches neither branch and changes nothing.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (isPlaying()) {
                playbackController.pause();
                updateWidgets(R.drawable.ic_gender);
                pausedByFocusLoss = true;
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            // Playback resumes only once per loss, because the flag is cleared after resuming.
            if (!isPlaying() && pausedByFocusLoss) {
                playbackController.playCurrent();
                updateWidgets(R.drawable.ic_pause_black_24dp);
                pausedByFocusLoss = false;
            }
        }
    }

    /**
     * Listens to headset plug and bluetooth disconnect events
     */

    private HeadsetDisconnectReceiver headsetReceiver;

    /**
     * The service field is assigned in registerReceivers before registration, so it is set before
     * any broadcast can arrive.
     */
    private class PlaybackReceiver extends BroadcastReceiver {
        PlayerService service;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                // Clearing the focus flag stops a later focus gain from restarting playback after
                // the headphones were unplugged.
                if (service.pausedByFocusLoss) {
                    service.pausedByFocusLoss = false;
                }
                service.pause();
            } else if (intent.getAction().equals("com.elmeno.app.musicplayergo.player.PLAY_ACTION_LITE")) {
                service.play();
            } else if (intent.getAction().equals("com.elmeno.app.musicplayergo.player.PAUSE_ACTION_LITE")) {
                service.pause();
            } else if (intent.getAction().equals("com.elmeno.app.musicplayergo.player.PLAY_NEXT_LITE")) {
                service.playNext();
            } else if (intent.getAction().equals("com.elmeno.app.musicplayergo.player.PLAY_PREVIOUS_LITE")) {
                service.playPrevious();
            } else if (intent.getAction().equals("com.elmeno.app.musicplayergo.player.STOP_LITE")) {
                service.stopSelf();
            } else if (intent.getAction().equals("com.elmeno.app.musicplayergo.player.PLAY_TOGGLE_LITE")) {
                service.play();
            }
        }
    }

    /**
     * Listens to calls to pause media.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // Only RINGING and IDLE are handled. OFFHOOK changes nothing, so an answered call
            // keeps playback paused until the call returns to idle.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (isPlaying()) {
                        pausedByCall = true;
                        pause();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (!isPlaying() && pausedByCall) {
                        pausedByCall = false;
                        play();
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

}
