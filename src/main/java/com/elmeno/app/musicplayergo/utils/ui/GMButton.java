package com.elmeno.app.musicplayergo.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button, used by the playlist tab's empty state.
 */
public class GMButton extends Button {

    public GMButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
