// Stand-in for PictureSelector 2.x (tools.PictureFileUtils): not served. Only the members the app calls.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

/** The selector's cache folder (compressed copies). */
public final class PictureFileUtils {
    private PictureFileUtils() {
    }

    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "picture_selector");
        dir.mkdirs();
        return dir;
    }

    /** Deletes the compressed copies of earlier selections. */
    public static void deleteCacheDirFile(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files == null) return;
        for (File f : files) f.delete();
    }
}
