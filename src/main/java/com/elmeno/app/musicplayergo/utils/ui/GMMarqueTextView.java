package com.elmeno.app.musicplayergo.utils.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text view that scrolls a text too long for it (a marquee) without needing focus;
 * the collapsed player shows the song and artist names in it.
 */
public class GMMarqueTextView extends TextView {

    public GMMarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        // A marquee only runs on a selected or focused view.
        setSelected(true);
    }
}
