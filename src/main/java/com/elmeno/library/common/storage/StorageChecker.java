package com.elmeno.library.common.storage;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the removable volumes (SD cards) that are mounted.
 */
public class StorageChecker {

    public static boolean hasRemovableStorage() {
        return !getRemovableRoots().isEmpty();
    }

    /**
     * The root folders of the mounted removable volumes. Volumes are mounted under /storage, the
     * shared internal one as "emulated"; any other that the system reports removable and mounted
     * is a card. The system tells that for a path only from Android 5.0, the version from which a
     * card can be written through a granted document tree, so older versions report none.
     */
    public static List<File> getRemovableRoots() {
        List<File> roots = new ArrayList<>();
        File[] volumes = new File("/storage").listFiles();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || volumes == null) {
            return roots;
        }
        for (File volume : volumes) {
            if (volume.getName().equals("emulated")) {
                continue;
            }
            try {
                if (Environment.isExternalStorageRemovable(volume)
                        && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(volume))) {
                    roots.add(volume);
                }
            } catch (IllegalArgumentException notAVolume) {
                // a folder under /storage that is no volume, such as "self"
            }
        }
        return roots;
    }
}
