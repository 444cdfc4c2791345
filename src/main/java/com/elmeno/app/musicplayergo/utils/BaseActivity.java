package com.elmeno.app.musicplayergo.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.elmeno.app.musicplayergo.R;

/**
 * Base of the app's screens: lets a screen take the theme the user chose in the settings.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Sets the dark theme when the "isDark" preference is on and the light one otherwise, also
     * when the preference is absent. It reads the preferences itself, so a screen can call it
     * before super.onCreate; views inflated afterwards take the theme.
     */
    public void applyTheme() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean("isDark", false)) {
            setTheme(R.style.AppTheme_Dark);
        } else {
            setTheme(R.style.ThemeGO);
        }
    }
}
