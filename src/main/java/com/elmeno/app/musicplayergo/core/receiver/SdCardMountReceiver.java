/*
 * Clears the saved "sdcard_uri" preference whenever the system reports that external media was
 * removed, unmounted, badly removed or ejected; any other broadcast action leaves the stored value
 * unchanged.
 */
package com.elmeno.app.musicplayergo.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SdCardMountReceiver extends BroadcastReceiver {
	SharedPreferences preferences;

	public SdCardMountReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		final String action = intent.getAction();
		// Action names are compared ignoring case, and any one of the four matches triggers the
		// write.
		if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_REMOVED)
				|| action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)
				|| action.equalsIgnoreCase(Intent.ACTION_MEDIA_BAD_REMOVAL)
				|| action.equalsIgnoreCase(Intent.ACTION_MEDIA_EJECT)) {
			preferences.edit().putString("sdcard_uri", "").apply();
		}
	}

}
