/*
 * Runs a media scan of storage on a pool thread while a foreground notification is shown, then
 * stops itself. Each start command posts a low-priority progress notification and launches an
 * AsyncTask that calls MediaScanner.scanStorage. When the task completes, the service posts
 * CountHolder(0) and IndexHolder(0) on the shared RxBus. A bus subscription made in onCreate lets
 * another screen end the scan early by posting CountHolder(1), which cancels the task and stops
 * the service. The subscription lasts from onCreate to onDestroy.
 */
package com.elmeno.app.musicplayergo.preference;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.utils.MediaScanner;
import com.elmeno.app.musicplayergo.utils.RxBus;
import com.elmeno.app.musicplayergo.utils.events.CountHolder;
import com.elmeno.app.musicplayergo.utils.events.IndexHolder;

import javax.inject.Inject;

public class ScanService extends Service {
    @Inject
    RxBus eventBus;

    /**
     * Opened in onCreate and released in onDestroy, so the listener does not outlive the service.
     */
    private rx.Subscription busSubscription;
    /**
     * Holds the task from the latest onStartCommand. A second start replaces this reference, so
     * only the newest task can be cancelled from the bus.
     */
    private AsyncTask scanTask;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must run before subscribeToBus, which dereferences eventBus.
        MusicPlayerApplication.getAppComponent().inject(this);
        subscribeToBus();
    }

    private void subscribeToBus() {
        busSubscription = eventBus.observe()
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        // A count of 1 is posted when the user cancels the scan
                        if (event instanceof CountHolder) {
                            if (((CountHolder) event).getCount() == 1) {
                                // cancel(true) interrupts the worker thread if it is running. A
                                // cancelled AsyncTask skips onPostExecute, so the completion
                                // events are not posted on this path.
                                scanTask.cancel(true);
                                stopForeground(true);
                                stopSelf();
                            }
                        }
                    }
                });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Enters the foreground before the scan starts, so the long work is tied to a visible
        // notification. 272 is the notification id, and stopForeground(true) later removes that
        // notification.
        startForeground(272, buildNotification().build());

        scanTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the main thread. THREAD_POOL_EXECUTOR lets it run alongside other
                // AsyncTasks instead of waiting on the default serial executor.
                MediaScanner.scanStorage(getApplicationContext());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // CountHolder(0) marks completion; the settings screen uses it to dismiss its scan
                // dialog. IndexHolder(0) goes out to any other bus listeners.
                eventBus.post(new CountHolder(0));
                eventBus.post(new IndexHolder(0));
                stopForeground(true);
                stopSelf();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // If the process is killed mid-scan, the system does not restart the service, so a scan
        // runs only when it is explicitly started.
        return START_NOT_STICKY;
    }

    private Notification.Builder buildNotification(){
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle(getString(R.string.scanning_files))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setProgress(0, 0, true)
                .setOngoing(true);

        // Android O and later need a channel before a notification can be shown. Creating a
        // channel again with the same id does not add a duplicate, so repeating this on every
        // start is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("GMMusicPlayerGo",
                "Music Player",
                NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(NOTIFICATION_SERVICE);

            builder.setChannelId("GMMusicPlayerGo");

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // Replaces the launcher small icon set above, so the notification shows the black icon
        // with a red accent colour.
        builder.setSmallIcon(R.drawable.ic_launcher_black)
            .setColor(Color.RED);

        return builder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        busSubscription.unsubscribe();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
