/*
 * Event carrying one int index, set once in the constructor.
 */
package com.elmeno.app.musicplayergo.utils.events;

public class IndexHolder {
    private int index;

    public IndexHolder(int index)
    {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
