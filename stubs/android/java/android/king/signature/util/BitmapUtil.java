// Stand-in for the android-signature pad library (android.king.signature.util.BitmapUtil): not served.
package android.king.signature.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;

/** Scaling, backgrounds and saving of signature bitmaps. */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /** The bitmap scaled down (aspect kept) to fit in maxWidth x maxHeight; unchanged when it fits. */
    public static Bitmap zoomImg(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        if (scale >= 1f) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** A copy of the bitmap drawn over a plain background of this colour (null for no bitmap). */
    public static Bitmap drawBgToBitmap(Bitmap bitmap, int color) {
        if (bitmap == null) return null;
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    /**
     * Saves the bitmap as format ("JPG" or "PNG") at this quality into the app's files folder
     * (signature/) and returns the file's path, or null when it could not be written.
     */
    public static String saveImage(Context context, Bitmap bitmap, int quality, String format) {
        if (bitmap == null) return null;
        boolean png = "PNG".equalsIgnoreCase(format);
        File dir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir(), "signature");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
