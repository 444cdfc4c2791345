/*
 * Application subclass that, when the process starts, builds the Dagger component from the app,
 * screen and database modules, sets up analytics and Crashlytics through Fabric, and applies the
 * theme saved in default shared preferences. The component is kept in a static field so activities
 * can call getAppComponent() to inject themselves; it is null until onCreate has run.
 */
package com.elmeno.app.musicplayergo;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.crashlytics.android.core.CrashlyticsCore;
import com.elmeno.app.musicplayergo.di.DaggerApplicationComponent;
import com.elmeno.app.musicplayergo.di.ApplicationComponent;
import com.elmeno.app.musicplayergo.di.module.AppModule;
import com.elmeno.app.musicplayergo.di.module.DatabaseModule;
import com.elmeno.app.musicplayergo.di.module.ScreenModule;
import com.elmeno.app.musicplayergo.utils.analytics.AnalyticsTrackers;

import io.fabric.sdk.android.Fabric;

/**
 * Application super class
 *
 * @see #onCreate()
 */

public class MusicPlayerApplication extends android.support.multidex.MultiDexApplication {

    /**
     * Static so any class can reach the graph without holding the application; assigned in
     * onCreate.
     */
    private static ApplicationComponent appComponent;
    private SharedPreferences preferences;

    /**
     * Methods returns {@link ApplicationComponent} to inject dependencies
     *
     * @return instance of {@link ApplicationComponent}
     */

    public static ApplicationComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be read before applyTheme runs at the end of onCreate, because applyTheme reads
        // this field.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        com.thefinestartist.Base.initialize(this);

        // initialize dependency graph
        appComponent = DaggerApplicationComponent.builder()
                .setAppModule(new AppModule(this))
                .setScreenModule(new ScreenModule())
                .setDatabaseModule(new DatabaseModule())
                .build();

        // Set up Crashlytics.
        final CrashlyticsCore core = new CrashlyticsCore.Builder().disabled(false).build();

        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);

        Fabric.with(this, new com.crashlytics.android.Crashlytics.Builder().core(core).build());

        applyTheme();
    }

    public void applyTheme() {

        // A missing "isDark" key counts as false, so a fresh install gets ThemeGO.
        if (preferences.getBoolean("isDark", false)) {
            setTheme(R.style.AppTheme_Dark);
        } else {
            setTheme(R.style.ThemeGO);
        }
    }
}
