package com.elmeno.app.musicplayergo.utils;

import android.content.Context;

import com.elmeno.app.musicplayergo.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Formats durations given in milliseconds.
 */
public class DurationFormatter {

    /**
     * A song's length as minutes and seconds, the way the player shows times: 185000 gives
     * "03:05".
     */
    public static String format(long millis) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minutes);
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * The length of a whole list in words, from the app's strings: hours and minutes, or minutes
     * alone under an hour.
     */
    public static String format(long millis, Context context) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(hours);
        if (hours > 0) {
            return context.getString(R.string.duration_hours_minutes, hours, minutes);
        }
        return context.getString(R.string.duration_minutes, minutes);
    }
}
