// Stand-in for Mob's tools library (com.mob.tools.utils.FileUtils, shipped with ShareSDK): not served.
package com.mob.tools.utils;

import java.io.File;

/** File helpers. */
public final class FileUtils {
    private FileUtils() {
    }

    /** The file at this path, or null for an empty path. */
    public static File getFileByPath(String filePath) {
        return filePath == null || filePath.trim().isEmpty() ? null : new File(filePath);
    }

    /** Deletes the file (a folder with its contents); true when nothing is left. */
    public static boolean deleteFile(String filePath) {
        File file = getFileByPath(filePath);
        return file != null && delete(file);
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        return !file.exists() || file.delete();
    }
}
