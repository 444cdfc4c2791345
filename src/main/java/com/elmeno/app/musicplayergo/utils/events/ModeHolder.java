/*
 * Event carrying one int mode, set in the constructor.
 */
package com.elmeno.app.musicplayergo.utils.events;

public class ModeHolder {
    private int mode;

    public ModeHolder(int mode)
    {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
