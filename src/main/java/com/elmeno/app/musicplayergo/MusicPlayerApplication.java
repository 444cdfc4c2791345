package com.elmeno.app.musicplayergo;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.crashlytics.android.c.l;
import com.elmeno.app.musicplayergo.di.DaggerApplicationComponent;
import com.elmeno.app.musicplayergo.di.ApplicationComponent;
import com.elmeno.app.musicplayergo.di.module.AppModule;
import com.elmeno.app.musicplayergo.di.module.DatabaseModule;
import com.elmeno.app.musicplayergo.di.module.ScreenModule;
import com.elmeno.app.musicplayergo.utils.analytics.AnalyticsTrackers;

import io.fabric.sdk.android.c_2;

/**
 * Application super class
 *
 * @see #onCreate()
 */

public class MusicPlayerApplication extends android.support.multidex.MultiDexApplication {

    /**
     * Set once in onCreate; callers that run before the application's onCreate get null.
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

        // Must be assigned before applyTheme, which reads it at the end of onCreate.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        com.thefinestartist.a_2.a(MusicPlayerApplication.this);

        // initialize dependency graph
        appComponent = DaggerApplicationComponent.builder()
                .setAppModule(new AppModule(this))
                .setScreenModule(new ScreenModule())
                .setDatabaseModule(new DatabaseModule())
                .build();

        // Set up Crashlytics.
        final l core = new l.a_2().a(false).a();

        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);

        // Initialized after the analytics tracker is created; the Crashlytics core built above is
        // passed in here.
        c_2.a(this, new com.crashlytics.android.a_2.a_3().a(core).a());

        applyTheme();
    }

    /**
     * Public so the theme can be reapplied; reads the "isDark" preference, defaulting to the light
     * theme when it is absent.
     */
    public void applyTheme() {

        if (preferences.getBoolean("isDark", false)) {
            setTheme(R.style.AppTheme_Dark);
        } else {
            setTheme(R.style.ThemeGO);
        }
    }
}
