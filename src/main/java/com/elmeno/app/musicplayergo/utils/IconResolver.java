package com.elmeno.app.musicplayergo.utils;

import com.elmeno.app.musicplayergo.R;

/**
 * Icons of the search screen, by the kind of entry: 1 a song, 2 a playlist, any other value (0
 * for a typed query) a past search.
 */
public class IconResolver {

    public static int getIcon(int type) {
        switch (type) {
            case 1:
                return R.drawable.nav_song;
            case 2:
                return R.drawable.nav_playlist;
            default:
                return android.R.drawable.ic_menu_recent_history;
        }
    }
}
