// Stand-in for PictureSelector 2.x (config.PictureConfig): not served. Only the constants the app uses.
package com.luck.picture.lib.config;

/** Request code and selection modes of the picture selector. */
public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;
    /** Extra of the result Intent holding the chosen ArrayList of LocalMedia. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
