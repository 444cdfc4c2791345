package com.elmeno.app.musicplayergo.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Hands one file to the system media scanner: scan() connects, the file is passed on once the
 * connection is up, and the connection is closed when its scan completes.
 */
public class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {

    private final String path;
    private final String mimeType;
    private final MediaScannerConnection connection;

    public MediaScannerClient(Context context, String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
        connection = new MediaScannerConnection(context, this);
    }

    public void scan() {
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(path, mimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
