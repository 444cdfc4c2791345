package com.elmeno.app.musicplayergo.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field, used for the playlist name in the new-playlist dialogs.
 */
public class GMEditText extends EditText {

    public GMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
