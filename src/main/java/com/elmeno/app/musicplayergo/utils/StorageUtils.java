package com.elmeno.app.musicplayergo.utils;

import android.support.v4.provider.DocumentFile;

import java.io.File;

/**
 * The search screen's name for the SD card helpers of {@link FileUtils}.
 */
public class StorageUtils {

    public static boolean isOnSdCard(File file) {
        return FileUtils.isOnSdCard(file);
    }

    public static DocumentFile getDocumentFile(File file) {
        return FileUtils.getDocument(file);
    }
}
