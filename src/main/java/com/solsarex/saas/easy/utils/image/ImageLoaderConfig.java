package com.solsarex.saas.easy.utils.image;

/**
 * App-wide defaults of {@link ImageLoader}: placeholder and error images (0 = none), cross-fade
 * on/off, and the no-photo mode that loads web images only from the cache on mobile data.
 */
public class ImageLoaderConfig {

    private int placeholderId;
    private int errorId;
    private boolean animation = true;
    private boolean noPhoto;

    public int getPlaceholderId() {
        return placeholderId;
    }

    public int getErrorId() {
        return errorId;
    }

    public boolean isAnimation() {
        return animation;
    }

    public boolean isNoPhoto() {
        return noPhoto;
    }
}
