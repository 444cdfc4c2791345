/*
 * Immutable event carrying one boolean active flag, set at construction and read through isActive.
 */
package com.elmeno.app.musicplayergo.utils.events;

public class ActiveHolder {
    private boolean active;

    public ActiveHolder(boolean active)
    {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
