/*
 * Feeds SdCardMountReceiver each media broadcast and checks what it leaves in the sdcard_uri
 * preference. The removal, unmount, bad-removal and eject actions clear the stored grant to an
 * empty string, while a mount keeps it.
 */
package com.elmeno.app.musicplayergo.core.receiver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.elmeno.app.musicplayergo.TestLibrary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SdCardMountReceiverTest {

    /**
     * Storage-access tree URI written as the stored grant before every broadcast.
     */
    private static final String GRANT = "content://com.android.externalstorage.documents/tree/1234-5678%3A";

    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TestLibrary.app());

    @After
    public void tearDown() {
        TestLibrary.reset();
    }

    private Intent media(String action) {
        // Rewritten for each action so every loop pass starts from a stored grant; otherwise a
        // value cleared by an earlier action would let later actions pass untested. commit writes
        // synchronously, so the value is in place before onReceive runs.
        preferences.edit().putString("sdcard_uri", GRANT).commit();
        return new Intent(action, Uri.parse("file:///storage/1234-5678"));
    }

    @Test
    public void mediaGoneClearsTheGrantAndOtherActionsKeepIt() {
        for (String action : new String[]{Intent.ACTION_MEDIA_REMOVED, Intent.ACTION_MEDIA_UNMOUNTED,
                Intent.ACTION_MEDIA_BAD_REMOVAL, Intent.ACTION_MEDIA_EJECT}) {
            new SdCardMountReceiver().onReceive(TestLibrary.app(), media(action));
            // Cleared means an empty string, not a removed key, since the null default would
            // otherwise show.
            assertEquals(action, "", preferences.getString("sdcard_uri", null));
        }
        new SdCardMountReceiver().onReceive(TestLibrary.app(), media(Intent.ACTION_MEDIA_MOUNTED));
        assertEquals(GRANT, preferences.getString("sdcard_uri", null));
    }
}
