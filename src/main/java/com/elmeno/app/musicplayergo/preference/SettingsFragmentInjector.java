/*
 * Assigns an RxBus to a SettingsFragment's package-visible eventBus field, as field injection
 * does.
 */
package com.elmeno.app.musicplayergo.preference;

import com.elmeno.app.musicplayergo.utils.RxBus;

public final class SettingsFragmentInjector {
    public static void injectEventBus(SettingsActivity.SettingsFragment target, RxBus eventBus) {
        target.eventBus = eventBus;
    }
}
