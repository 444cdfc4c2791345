package com.elmeno.app.musicplayergo.utils;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import com.elmeno.app.musicplayergo.MusicPlayerApplication;
import com.elmeno.app.musicplayergo.model.Song;
import com.elmeno.library.common.storage.StorageChecker;

import java.io.File;

/**
 * Files on a removable SD card, which the app may change only through the document tree the user
 * granted; the screens store that tree's uri in the "sdcard_uri" preference.
 */
public class FileUtils {

    public static boolean isOnSdCard(File file) {
        return getSdCardRoot(file) != null;
    }

    /**
     * The document of a file on the SD card, found through the granted tree; null when no tree is
     * granted, when the tree is on another card or does not hold the file, or when the file is
     * not on a card.
     */
    public static DocumentFile getDocument(File file) {
        File root = getSdCardRoot(file);
        Context context = MusicPlayerApplication.getAppComponent().getContext();
        String tree = PreferenceManager.getDefaultSharedPreferences(context).getString("sdcard_uri", "");
        if (root == null || tree.isEmpty()) {
            return null;
        }
        Uri treeUri = Uri.parse(tree);
        // A tree id reads "<card>:<folder on it>"; the folder is empty when the whole card was
        // granted.
        String treeId = DocumentsContract.getTreeDocumentId(treeUri);
        if (!treeId.startsWith(root.getName() + ":")) {
            return null;
        }
        String path = file.getPath().substring(root.getPath().length() + 1);
        String treeFolder = treeId.substring(root.getName().length() + 1);
        if (!treeFolder.isEmpty()) {
            if (!path.startsWith(treeFolder + "/")) {
                return null;
            }
            path = path.substring(treeFolder.length() + 1);
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        for (String name : path.split("/")) {
            if (document == null) {
                return null;
            }
            document = document.findFile(name);
        }
        return document;
    }

    /**
     * Deletes the song's file, on the SD card through its document; true when it was deleted.
     */
    public static boolean delete(Song song) {
        File file = new File(song.getPath());
        if (isOnSdCard(file)) {
            DocumentFile document = getDocument(file);
            return document != null && document.delete();
        }
        return file.delete();
    }

    private static File getSdCardRoot(File file) {
        for (File root : StorageChecker.getRemovableRoots()) {
            if (file.getPath().startsWith(root.getPath() + "/")) {
                return root;
            }
        }
        return null;
    }
}
