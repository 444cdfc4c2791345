/*
 * Event pairing an Album with the View that shows it, both set in the constructor and returned by
 * getters.
 */
package com.elmeno.app.musicplayergo.utils.events;

import android.view.View;

import com.elmeno.app.musicplayergo.model.Album;

public class ItemView {
    private Album info;
    private View view;

    public ItemView(Album info, View view)
    {
        this.info = info;
        this.view = view;
    }

    public Album getInfo() {
        return info;
    }

    public View getView() {
        return view;
    }
}
