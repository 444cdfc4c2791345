/*
 * Assigns an RxBus to a ScanService's package-visible eventBus field, as field injection does.
 */
package com.elmeno.app.musicplayergo.preference;

import com.elmeno.app.musicplayergo.utils.RxBus;

public final class ScanServiceInjector {
    public static void injectEventBus(ScanService target, RxBus eventBus) {
        target.eventBus = eventBus;
    }
}
