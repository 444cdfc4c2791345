package com.elmeno.library.common.theme;

import android.content.Context;

import com.elmeno.library.common.R;

/**
 * Get the style resource corresponding to a theme name
 */
public class ThemeResolver {

    /**
     * get the style resource corresponding to a theme name
     * @param context context used to read the theme name strings
     * @param themeName name of the theme
     * @return R.style field otherwise ThemeGO
     */
    public static int resolveTheme(Context context, String themeName) {
        // The resource string is the receiver of equals, so a null themeName fails the comparison
        // instead of throwing.
        if (context.getString(R.string.theme_go).equals(themeName)) {  //go theme
            return R.style.ThemeGO;
        }
        if (context.getString(R.string.dark_theme).equals(themeName)) {   //dark theme
            return R.style.AppTheme_Dark;
        }
        // Any other name, including null, gets the same style as the go theme.
        return R.style.ThemeGO;
    }
}
