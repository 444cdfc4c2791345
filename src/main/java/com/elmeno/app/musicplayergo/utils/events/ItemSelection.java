/*
 * Pairs a PlayQueue item with a selected flag; the fields are public, so the getters and direct
 * field access see the same values.
 */
package com.elmeno.app.musicplayergo.utils.events;

import com.elmeno.app.musicplayergo.model.PlayQueue;

public class ItemSelection {
    public PlayQueue item;
    public boolean selected;

    public PlayQueue getItem() {
        return item;
    }

    public boolean isSelected() {
        return selected;
    }
}
