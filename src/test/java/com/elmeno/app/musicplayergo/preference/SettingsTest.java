/*
 * Checks the settings screen: the dark-theme row and the scan row, each clicked by its position in
 * the preference list. setUp resets the shared test library, records every event-bus object into
 * events, then builds SettingsActivity; tearDown resets the library again. The dark-theme test
 * reads which colour resource the theme resolves for secondaryText after each click. The scan
 * tests route AsyncTask work to a paused executor, so a scan started from the row waits until
 * scanner.runAll(). That lets each test see the running service and open dialog first, and only
 * then the end state.
 */
package com.elmeno.app.musicplayergo.preference;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.widget.ListView;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.R;
import com.elmeno.app.musicplayergo.TestLibrary;
import com.elmeno.app.musicplayergo.utils.events.CountHolder;
import com.elmeno.app.musicplayergo.utils.events.IndexHolder;
import com.elmeno.app.musicplayergo.utils.events.TitleHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Every object the app's event bus emits from setUp on, in arrival order; tests read its last
     * element or search it by type.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Tasks queued here run only when runAll() is called, which holds the scan's walk back until
     * the test allows it.
     */
    private final PausedExecutorService scanner = new PausedExecutorService();
    private SettingsActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        TestLibrary.setUp();
        // Subscribing before the activity is built means events emitted while it is set up are
        // recorded too.
        MusicPlayerApplication.getAppComponent().getEventBus().observe().subscribe(events::add);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TestLibrary.settle(100);
        list = activity.findViewById(android.R.id.list);
    }

    @After
    public void tearDown() {
        TestLibrary.reset();
    }

    /** Clicks the preference row at the position that xml/preferences gives it. */
    private void clickRow(int position) {
        // performItemClick needs a row view, so one is built fresh from the adapter (no recycled
        // view); the position also serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestLibrary.settle(100);
    }

    private int secondaryText() {
        TypedValue value = new TypedValue();
        // resolveRefs is false, so when the attribute points at a resource, value.data holds that
        // resource id and not a colour; the test compares R.color ids.
        activity.getTheme().resolveAttribute(R.attr.secondaryText, value, false);
        return value.data;
    }

    @Test
    public void darkThemePreferenceSwitchesTheAppliedTheme() {
        assertEquals(R.color.secondaryTextLight, secondaryText());
        // Row 2 is the dark-theme preference; each click flips the theme, so two clicks return to
        // the light one.
        clickRow(2);
        assertEquals(R.color.secondaryTextDark, secondaryText());
        clickRow(2);
        assertEquals(R.color.secondaryTextLight, secondaryText());
        // The last event after the second toggle is a TitleHolder titled "isDark".
        assertEquals("isDark", ((TitleHolder) events.get(events.size() - 1)).getTitle());
    }

    /** Clicks "scan" and starts the service as the system would; its walk waits for scanner.runAll(). */
    private ServiceController<ScanService> startScan() {
        // The override must come before the click, or the scan's AsyncTask would run on the normal
        // executor without waiting.
        ShadowPausedAsyncTask.overrideExecutor(scanner);
        clickRow(0);
        // A started service is only recorded as an intent, so the test builds ScanService from
        // that intent itself, with flags 0 and start id 1.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ScanService.class.getName(), started.getComponent().getClassName());
        ServiceController<ScanService> service = Robolectric.buildService(ScanService.class, started).create().startCommand(0, 1);
        // While the walk is still queued, the service is already in the foreground and the dialog
        // is showing.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return service;
    }

    @Test
    public void scanHandsAudioFilesToTheScannerAndClosesTheDialog() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        List<String> audio = new ArrayList<>();
        // Mixed folder depth and an upper-case extension ("b.OGG") are both expected to reach the
        // scanner; audio keeps their full paths.
        for (String name : new String[]{"Music/a.mp3", "Music/Live/b.OGG", "c.flac"}) {
            audio.add(write(root, name));
        }
        // A .jpg, a .txt and an .mp3 under Android/data are written but left out of the expected
        // set.
        write(root, "Music/cover.jpg");
        write(root, "notes.txt");
        write(root, "Android/data/x/d.mp3");

        ServiceController<ScanService> service = startScan();
        // Only now does the queued walk run, after startScan has checked the running state.
        scanner.runAll();
        TestLibrary.settle(100);

        // The other storage roots are the host's own folders: only what was handed from the test's storage counts.
        assertEquals(new HashSet<>(audio), ShadowMediaScannerConnection.getSavedPaths().stream()
                .filter(path -> path.startsWith(root.getPath())).collect(Collectors.toSet()));
        // After the walk ends, the dialog is closed, a CountHolder with 0 and an IndexHolder with
        // 0 were emitted, and the service left the foreground and stopped itself.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(events.stream().anyMatch(e -> e instanceof CountHolder && ((CountHolder) e).getCount() == 0));
        assertTrue(events.stream().anyMatch(e -> e instanceof IndexHolder && ((IndexHolder) e).getIndex() == 0));
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void cancelStopsTheScan() {
        // Cancel is pressed while the walk is still queued; runAll() afterwards lets the queued
        // task run, so the asserts cover a cancel that comes before the work.
        ServiceController<ScanService> service = startScan();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        scanner.runAll();
        TestLibrary.settle(100);

        // A cancelled scan ends with a CountHolder of 1 and emits no IndexHolder at all, yet the
        // service still leaves the foreground and stops itself.
        assertEquals(1, ((CountHolder) events.get(events.size() - 1)).getCount());
        assertFalse(events.stream().anyMatch(e -> e instanceof IndexHolder));
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * Creates any missing parent folders (mkdirs' result is ignored, as they may already exist),
     * writes a one-byte file and returns its path for comparison with the scanner's saved paths.
     */
    private static String write(File root, String name) throws IOException {
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        return file.getPath();
    }
}
