package com.elmeno.app.musicplayergo.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.app.musicplayergo.utils.events.Spacer;

/**
 * Drops a song whose file is gone from the media library, so that the lists stop showing it.
 */
public class MissingSongHandler {

    /**
     * Removes the song's media store row and posts a Spacer, on which the dashboard reloads its
     * lists. Where the system lets the app remove only rows of its own files, the media scanner
     * is asked to look at the path instead, and it drops the row of a file that is gone.
     */
    public static void handle(Song song, Context context, RxBus eventBus) {
        try {
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(song.getId())});
        } catch (SecurityException e) {
            MediaScannerConnection.scanFile(context, new String[]{song.getPath()}, null, null);
        }
        eventBus.post(new Spacer());
    }

    /**
     * After the user deleted the song's file: handled as any song whose file is missing.
     */
    public static void handleDeleted(Song song, Context context, RxBus eventBus) {
        handle(song, context, eventBus);
    }
}
