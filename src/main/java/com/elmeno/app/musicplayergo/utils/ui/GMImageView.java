package com.elmeno.app.musicplayergo.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's image view, used for covers and for the player's image buttons.
 */
public class GMImageView extends ImageView {

    public GMImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
