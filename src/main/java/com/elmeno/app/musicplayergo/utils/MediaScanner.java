/*
 * Walks storage trees from a set of fixed roots and hands each file whose extension maps to an
 * accepted audio MIME type to the platform media scanner. scanStorage chooses the roots and
 * scanDirectory recurses through them. Each file's type comes from getMimeType, which uses
 * getExtension and MimeTypeMap, and is checked against getAudioMimeTypes.
 */
package com.elmeno.app.musicplayergo.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
    Scans the storage for audio files and hands them to the media scanner, skipping Android/data folders.
 */
public class MediaScanner {
    /*Get audio MIME types that can be scanned*/
    public static List<String> getAudioMimeTypes() {

        // A new list is built on every call, and scanDirectory calls this once for each file it
        // reaches.
        List<String> audioMimeTypes = new ArrayList<>();

        audioMimeTypes.add("application/ogg");
        audioMimeTypes.add("application/x-flac");
        audioMimeTypes.add("audio/mpeg3");
        audioMimeTypes.add("audio/x-mpeg-3");
        audioMimeTypes.add("audio/mpeg");
        audioMimeTypes.add("audio/ogg");
        audioMimeTypes.add("audio/flac");

        return audioMimeTypes;

    }

    /*Scan the storage*/
    public static void scanStorage(Context context) {
        // The roots can overlap, as /mnt and /storage may lead to the same files as the external
        // storage directory, and such a file is handed over once for each visit.
        scanDirectory(Environment.getExternalStorageDirectory(), context);
        scanDirectory(new File("/Removable"), context);
        scanDirectory(new File("/Removable/SD"), context);
        scanDirectory(new File("/Removable/MicroSD"), context);
        scanDirectory(new File("/mnt/Removable/MicroSD"), context);
        scanDirectory(new File("/mnt"), context);
        scanDirectory(new File("/storage"), context);
    }

    /*Recursively walk the directories and scan the files whose MIME types are matched*/
    public static void scanDirectory(File rootPath, Context context) {

        // The match needs the trailing slash, so the Android/data folder itself is still listed,
        // but every child path contains the string and returns here at once.
        if (rootPath == null || rootPath.getPath().contains("Android/data/"))
            return;

        if (rootPath.isDirectory()) {
            // listFiles returns null for a folder that cannot be read, and the check below skips
            // it.
            File[] files = rootPath.listFiles();

            if (files != null && files.length > 0) {
                for (File file : files) {
                    scanDirectory(file, context);
                }
            }
        } else {

            String type = getMimeType(rootPath);
            boolean isValidType = getAudioMimeTypes().contains(type);

            if (isValidType) {

                // Each matched file is announced three ways: a scan broadcast, MediaScannerClient
                // and MediaScannerConnection.scanFile, whose completion callback does nothing.
                final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(rootPath));
                context.sendBroadcast(intent);

                MediaScannerClient mediaScannerConnectionClient = new
                        MediaScannerClient(context, rootPath.getPath(), type);
                mediaScannerConnectionClient.scan();


                MediaScannerConnection.scanFile(context,
                        new String[]{rootPath.getPath()},
                        new String[]{type},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            }
        }
    }

    /*Resolve the MIME type from the file extension*/
    public static String getMimeType(File file) {

        String extension = getExtension(file.getName().toLowerCase());

        // For example, 'Track.MP3' is lowercased to '.mp3', and substring(1) drops the dot so
        // MimeTypeMap is asked for 'mp3'. A name without a dot gets application/octet-stream,
        // which is not in the accepted list, and an unknown extension gives null, so either file
        // is skipped.
        return (extension.length() > 0) ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1)) : "application/octet-stream";
    }

    public static String getExtension(String path) {
        if (path == null) {
            return null;
        }

        int dot = path.lastIndexOf('.');

        // The last dot is used, so 'a.b.flac' yields '.flac', and the result keeps the dot.
        return dot >= 0 ? path.substring(dot) : "";
    }

}
