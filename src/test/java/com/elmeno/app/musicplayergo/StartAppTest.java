/*
 * Drives the launcher splash screen under Robolectric and checks what it passes on: the dashboard
 * start after its delay, the per-day launch rows it keeps in the database, and the
 * storage-permission request it makes when access is missing. Each test launches a fresh splash
 * with launch(), then drains the activities it started with launchedDashboard(), which first lets
 * background work and the splash delay run. The songs and the player service are in place before
 * any launch, and tearDown clears static state so each test starts as a new process would.
 */
package com.elmeno.app.musicplayergo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elmeno.app.musicplayergo.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayergo.db.MusicPlayerDao;
import com.elmeno.app.musicplayergo.db.SearchHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher activity, as the README's start command does, and prints the
 * dashboard that opens: its title and the songs its songs tab lists.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Before
    public void setUp() {
        TestLibrary.setUp();
        TestLibrary.addSong("Music/Rock", "Alpha", "Ann", "First", 200000);
        TestLibrary.addSong("Music/Rock", "Beta", "Bob", "First", 180000);
        TestLibrary.addSong("Music/Jazz", "Gamma", "Cid", "Second", 240000);
        // Started before any launch so that a bind from the dashboard gets the service's binder at
        // once.
        TestLibrary.startPlayerService();
    }

    @After
    public void tearDown() {
        TestLibrary.reset();
    }

    @Test
    public void launcherOpensDashboard() {
        SplashActivity splash = launch();
        TextView bottom = splash.findViewById(R.id.splashBottomText);
        assertTrue(bottom.getText().toString().contains(Build.MODEL));
        Intent next = launchedDashboard(splash);

        // The dashboard is built from the very intent the splash started, so its extras reach it.
        DashboardMusicActivity dashboard = Robolectric.buildActivity(DashboardMusicActivity.class, next).setup().get();
        // Lets the song query finish and the list bind its rows before they are read.
        TestLibrary.settle(500);
        RecyclerView list = dashboard.findViewById(R.id.songRecyclerView);
        List<String> shown = new ArrayList<>();
        // Only rows that exist as children are read; the assertion expects all three songs among
        // them, in order.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.musicText)).getText().toString());
        }
        CharSequence title = dashboard.getSupportActionBar().getTitle();
        System.out.println("Dashboard opened: " + title);
        System.out.println("Songs listed: " + shown);
        // The title counts the songs, so the three added in setUp give "Songs (3)".
        assertEquals("Songs (3)", title.toString());
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), shown);
    }

    /** Launch days are rows keyed by the day's date; the days before today are put in as rows. */
    @Test
    public void launchesAreCountedPerDay() {
        launch();
        SplashActivity splash = launch();
        // A launch day is a search-history row: its query is the day's date and its timestamp is
        // that day's launch count.
        MusicPlayerDao days = splash.daoSession.getMusicPlayerDao();
        assertEquals(Arrays.asList(day(0) + "=2"), rows(days));

        // The next day: the launches so far become yesterday's.
        SearchHistory yesterday = days.loadAll().get(0);
        // Re-dating the row moves the test to the next day without touching the clock.
        yesterday.setQuery(day(-1));
        days.update(yesterday);
        // The default is true, so this passes only when the extra is present and false: one
        // earlier day of launches is not enough.
        assertFalse(launchedDashboard(launch()).getBooleanExtra("isFrequentUser", true));
        // The third launch opens a new row for today with a count of 1, after yesterday's row.
        assertEquals(Arrays.asList(day(-1) + "=2", day(0) + "=1"), rows(days));

        days.insert(new SearchHistory(null, day(-2), 1L));
        // With rows for the two days before today, the extra must be present and true, since the
        // default here is false.
        assertTrue(launchedDashboard(launch()).getBooleanExtra("isFrequentUser", false));
    }

    @Test
    public void deniedPermissionsShowTheMessageAndStay() {
        // Denying after setUp's grant leaves both storage permissions missing, so the splash asks
        // for both.
        shadowOf(TestLibrary.app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        // Robolectric does not answer the request itself; the test delivers the user's answer.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(launchedDashboard(splash));
        assertEquals(splash.getString(R.string.need_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneMissingPermissionGrantedOpensDashboard() {
        // Only the read permission is missing, so the request names just that one.
        shadowOf(TestLibrary.app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(launchedDashboard(splash));
    }

    private static SplashActivity launch() {
        // setup() takes the activity through create, start and resume, so the splash's start-up
        // checks run before it returns.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** The last dashboard start among the activities started so far, or null. */
    private static Intent launchedDashboard(SplashActivity splash) {
        TestLibrary.settle(700);
        Intent dashboard = null;
        // Each call to getNextStartedActivity removes the intent it returns, so this loop empties
        // the queue and a later call on the same splash sees only newer starts.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null
                    && DashboardMusicActivity.class.getName().equals(next.getComponent().getClassName())) {
                dashboard = next;
            }
        }
        return dashboard;
    }

    private static String day(int offset) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, offset);
        // Two-digit day and month and four-digit year separated by dots; Calendar.add carries
        // across month ends, so offset -1 on the first of a month gives the last day of the month
        // before.
        return new SimpleDateFormat("dd.MM.yyyy").format(date.getTime());
    }

    private static List<String> rows(MusicPlayerDao days) {
        List<String> rows = new ArrayList<>();
        // Ordering by id lists the rows in the order they were inserted.
        for (SearchHistory row : days.queryBuilder().orderAsc(MusicPlayerDao.Properties.Id).list()) {
            rows.add(row.getQuery() + "=" + row.getTimestamp());
        }
        return rows;
    }
}
