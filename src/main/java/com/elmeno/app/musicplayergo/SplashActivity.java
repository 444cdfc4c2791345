/*
 * Launch screen that counts launch days, decides whether to flag a rating prompt, checks storage
 * permissions and then opens the dashboard. onCreate injects the DAO session and calls
 * recordLaunch. recordLaunch stores one row per launch day, sets isFrequentUser once at least
 * three days are recorded, and reads the saved rating answer. It then either requests permissions
 * or calls goToDashboard, which waits half a second on a background thread before starting
 * DashboardMusicActivity and finishing.
 */
package com.elmeno.app.musicplayergo;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeno.app.musicplayergo.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayergo.db.DaoSession;
import com.elmeno.app.musicplayergo.db.MusicPlayerDao;
import com.elmeno.app.musicplayergo.db.SearchHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.greendao.query.WhereCondition;

public class SplashActivity extends AppCompatActivity {

    @Inject
    DaoSession daoSession;
    SharedPreferences preferences;
    boolean isFrequentUser = false;
    /**
     * Cleared only when a stored rating of "good" or "bad" is found.
     */
    boolean showRatingPrompt = true;
    private boolean permissionsGranted = false;
    private List<String> pendingPermissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before recordLaunch, which uses daoSession.
        MusicPlayerApplication.getAppComponent().inject(this);
        setContentView(R.layout.activity_splash);
        TextView bottomTextSplashView = findViewById(R.id.splashBottomText);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putBoolean("showGmFileHeadline", true).apply();
        recordLaunch();
        bottomTextSplashView.setText(Html.fromHtml(getString(R.string.splash_bottom, Build.MODEL)));
    }

    private void recordLaunch() {
        Date launch = new Date(System.currentTimeMillis());
        // A day key in dd.MM.yyyy form, so every launch on the same calendar day maps to one row.
        String queryString = new SimpleDateFormat("dd.MM.yyyy").format(launch);
        try {
            // unique gives the single matching row or null; the timestamp column serves as that
            // day's launch counter.
            SearchHistory launchDay = daoSession.getMusicPlayerDao().queryBuilder().where(MusicPlayerDao.Properties.Query.eq(queryString), new WhereCondition[0]).unique();
            if (launchDay != null) {
                launchDay.setTimestamp(launchDay.getTimestamp() + 1);
                daoSession.getMusicPlayerDao().update(launchDay);
            } else {
                SearchHistory newLaunchDay = new SearchHistory();
                newLaunchDay.setQuery(queryString);
                newLaunchDay.setTimestamp(1L);
                daoSession.getMusicPlayerDao().insert(newLaunchDay);
            }
            // Counts every row, which means distinct launch days; launches on three different days
            // give 3 and mark the user as frequent.
            int uniqueLaunchDates = (int) daoSession.getMusicPlayerDao().queryBuilder().count();
            if (uniqueLaunchDates >= 3) {
                isFrequentUser = true;
            }
            String userRated = preferences.getString("userRated", "");
            // Any other non-empty value leaves the flag at its initial true.
            if (!userRated.isEmpty()) {
                if ("good".equals(userRated)) {
                    showRatingPrompt = false;
                } else if ("bad".equals(userRated)) {
                    showRatingPrompt = false;
                }
            } else {
                showRatingPrompt = true;
            }
        } catch (Exception e) {
            // A database failure is only logged; the flags keep their defaults and the flow still
            // goes on to permissions.
            timber.log.Timber.e(e);
        }
        if (Build.VERSION.SDK_INT > 21) {
            requestStoragePermissions();
        } else {
            goToDashboard();
        }
    }

    private void requestStoragePermissions() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!pendingPermissions.isEmpty()) {
            // Only the missing permissions are requested; the answer comes back to
            // onRequestPermissionsResult under request code 666.
            android.support.v4.app.ActivityCompat.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]), 666);
        } else {
            goToDashboard();
        }
    }

    public void goToDashboard() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sleeping on a worker thread keeps the UI responsive; starting the activity
                    // is handed back to the UI thread.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    timber.log.Timber.e(e);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(SplashActivity.this, DashboardMusicActivity.class);
                        // True only for a frequent user who has not yet given a rating.
                        i.putExtra("isFrequentUser", isFrequentUser && showRatingPrompt);
                        startActivity(i);
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 666:
                // If request is cancelled, the result arrays are empty.
                permissionsGranted = grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED;

                // Other 'case' lines to check for other
                // permissions this app might request
                break;
        }
        // A denial shows a toast and leaves the user on the splash screen.
        if (permissionsGranted) {
            goToDashboard();
        } else {
            Toast.makeText(this, R.string.need_permission, Toast.LENGTH_SHORT).show();
        }
    }
}
