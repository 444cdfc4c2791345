package com.elmeno.app.musicplayergo.utils.ui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The dashboard's tab bar, one tab for each page of the pager it is kept in step with.
 */
public class GMTabLayout extends TabLayout {

    public GMTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
