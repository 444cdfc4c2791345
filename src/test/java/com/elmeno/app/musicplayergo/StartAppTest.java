package com.elmeno.app.musicplayergo;

import android.content.Intent;

import com.elmeno.app.musicplayergo.dashboard.DashboardMusicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Before
    public void setUp() {
        TestLibrary.setUp();
        TestLibrary.addSong("Music/Rock", "Alpha", "Ann", "First", 200000);
        TestLibrary.addSong("Music/Rock", "Beta", "Bob", "First", 180000);
        TestLibrary.addSong("Music/Jazz", "Gamma", "Cid", "Second", 240000);
        TestLibrary.startPlayerService();
    }

    @After
    public void tearDown() {
        TestLibrary.reset();
    }

    @Test
    public void launcherOpensDashboard() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        TestLibrary.settle(700);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(DashboardMusicActivity.class.getName(), next.getComponent().getClassName());
        DashboardMusicActivity dashboard = Robolectric.buildActivity(DashboardMusicActivity.class, next).setup().get();
        TestLibrary.settle(500);
        System.out.println("TITLE " + dashboard.getSupportActionBar().getTitle());
    }
}
