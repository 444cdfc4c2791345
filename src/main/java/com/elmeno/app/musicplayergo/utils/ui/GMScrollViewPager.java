package com.elmeno.app.musicplayergo.utils.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The dashboard's pager, holding the songs, playlists and folders pages.
 */
public class GMScrollViewPager extends ViewPager {

    public GMScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
