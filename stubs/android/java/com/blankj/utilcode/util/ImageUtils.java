// Stand-in for blankj utilcode 1.2x (com.blankj.utilcode.util): the served 1.30.7 is an AndroidX build
// lacking some of these members. Only the members the app calls.
package com.blankj.utilcode.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/** Reading and encoding bitmaps. */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** The decoded image file, or null when it can't be read. */
    public static Bitmap getBitmap(String filePath) {
        if (filePath == null || filePath.trim().isEmpty()) return null;
        return BitmapFactory.decodeFile(filePath);
    }

    /** The bitmap as PNG bytes. */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** JPEG bytes of the bitmap at the highest quality that fits in maxByteSize (quality 0 if none does). */
    public static byte[] compressByQuality(Bitmap src, long maxByteSize) {
        if (src == null || maxByteSize <= 0) return new byte[0];
        byte[] best = null;
        int low = 0, high = 100;
        while (low <= high) {
            int quality = (low + high) / 2;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            src.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= maxByteSize) {
                best = out.toByteArray();
                low = quality + 1;
            } else {
                high = quality - 1;
            }
        }
        if (best != null) return best;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 0, out);
        return out.toByteArray();
    }
}
