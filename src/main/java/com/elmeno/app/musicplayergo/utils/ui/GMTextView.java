package com.elmeno.app.musicplayergo.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view; layouts use it for the labels that the code binds.
 */
public class GMTextView extends TextView {

    public GMTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
