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

    public void setPlaceholderId(int placeholderId) {
        this.placeholderId = placeholderId;
    }

    public int getErrorId() {
        return errorId;
    }

    public void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    public boolean isNoPhoto() {
        return noPhoto;
    }

    public void setNoPhoto(boolean noPhoto) {
        this.noPhoto = noPhoto;
    }
}
