/*
 * Carries one public boolean enabled that holders of the instance may change.
 */
package com.elmeno.app.musicplayergo.utils.events;

public class Toggle {
    public boolean enabled;

    public Toggle(boolean enabled) {
        this.enabled = enabled;
    }
}
