package com.elmeno.app.musicplayergo.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The app's seek bar, used as the thin progress bar of the collapsed player.
 */
public class GMSeekbar extends SeekBar {

    public GMSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
