/*
 * Carries one int of flags, exposed read-only through getFlags.
 */
package com.elmeno.app.musicplayergo.utils.events;

public class FlagHolder {
    private int flags;

    public int getFlags() {
        return flags;
    }
}
