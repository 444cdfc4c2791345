/*
 * Keeps one process-wide AnalyticsTrackers that hands out Google Analytics trackers by
 * TrackerTarget. Callers must call initialize once before any getInstance; a second initialize, or
 * getInstance before initialize, throws IllegalStateException. getTracker creates a target's
 * tracker on its first request and caches it in the map, so later calls return the same Tracker.
 * Every entry point is synchronized, so two threads cannot both create the instance or the same
 * tracker.
 */
package com.elmeno.app.musicplayergo.utils.analytics;

import android.content.Context;

import com.elmeno.app.musicplayergo.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to access analytics trackers. Centralized here for easy access.
 */
public final class AnalyticsTrackers {

    public enum TrackerTarget {
        APP
    }

    private final Context appContext;
    private final Map<TrackerTarget, Tracker> trackers = new HashMap<TrackerTarget, Tracker>();
    private static AnalyticsTrackers instance;

    private AnalyticsTrackers(Context context) {
        // Keeps the application context rather than the caller's, so the static instance does not
        // hold an activity alive.
        this.appContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    public synchronized Tracker getTracker(TrackerTarget target) {
        if (!trackers.containsKey(target)) {

            Tracker tracker;
            switch (target) {
                case APP:
                    // Get the global tracker, as defined in the global tracker config.
                    GoogleAnalytics analytics = GoogleAnalytics.getInstance(appContext);
                    tracker = analytics.newTracker(R.xml.global_tracker);
                    trackers.put(target, tracker);
                    break;

                default:
                    // Reached for any TrackerTarget value that has no case above.
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }

        return trackers.get(target);
    }
}
