package com.elmeno.app.musicplayergo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;

/**
 * Colours taken from the current theme.
 */
public class ThemeUtils {

    /**
     * The colour that the theme of the given context sets for a theme attribute such as
     * R.attr.colorAccent. A colour given as a resource is read from the resources; an attribute
     * the theme lacks gives 0.
     */
    public static int getThemeColor(int attr, Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    /**
     * Returns the drawable tinted with the colour; the drawable is mutated first, so others that
     * share its state keep their colour. A null drawable gives null.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }
}
