// Stand-in for PictureSelector 2.x (config.PictureMimeType): not served. Only the members the app calls.
package com.luck.picture.lib.config;

/** Kinds of media the selector lists: images only here. */
public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
