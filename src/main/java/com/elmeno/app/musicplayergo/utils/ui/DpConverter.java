package com.elmeno.app.musicplayergo.utils.ui;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to the screen's pixels.
 */
public class DpConverter {

    /**
     * Returns dp in pixels for the context's display, rounded; for example 16 dp on a 2.0 density
     * screen gives 32.
     */
    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
