package com.elmeno.library.common.device;

import android.os.Build;

/**
 * What the device's Android version offers.
 */
public class DeviceUtils {

    /**
     * Whether media buttons reach a receiver registered with the audio manager. From Android 5.0
     * they go to the active media session instead, and that registration is deprecated.
     */
    public static boolean supportsMediaButtonReceiver() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
