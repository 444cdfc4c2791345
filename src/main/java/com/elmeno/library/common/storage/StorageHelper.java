package com.elmeno.library.common.storage;

/**
 * The player screens' name for {@link StorageChecker#hasRemovableStorage()}.
 */
public class StorageHelper {

    public static boolean hasSdCard() {
        return StorageChecker.hasRemovableStorage();
    }
}
