package com.elmeno.app.musicplayergo.player;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses playback when a wired headset is unplugged or a Bluetooth device disconnects, through
 * the action on which PlayerService pauses what plays.
 */
public class HeadsetDisconnectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The plug broadcast is sticky: the copy handed over on registering tells the current
        // state, not a change.
        if (isInitialStickyBroadcast()) {
            return;
        }
        boolean unplugged = Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())
                && intent.getIntExtra("state", 0) == 0;
        if (unplugged || BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
            context.startService(new Intent(context, PlayerService.class)
                    .setAction("com.elmeno.app.musicplayergo.player.UNPLUGGED_LITE"));
        }
    }
}
