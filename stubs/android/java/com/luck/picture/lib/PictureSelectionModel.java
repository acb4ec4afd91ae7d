// Stand-in for PictureSelector 2.x (PictureSelectionModel): not served. Only the members the app calls.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Options of one selection. The selector lists the pictures of the device's Pictures folder;
 * options about cropping, the camera button, sounds and thumbnails change nothing here.
 */
public class PictureSelectionModel {

    static final String EXTRA_MAX = "max", EXTRA_MIN = "min", EXTRA_MODE = "mode", EXTRA_SELECTED = "selected",
            EXTRA_COMPRESS = "compress", EXTRA_MIN_COMPRESS_KB = "min_compress_kb", EXTRA_POSITION = "position";

    private final Activity activity;
    private final Intent intent;

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, PictureSelectorActivity.class);
    }

    public PictureSelectionModel maxSelectNum(int max) {
        intent.putExtra(EXTRA_MAX, max);
        return this;
    }

    public PictureSelectionModel minSelectNum(int min) {
        intent.putExtra(EXTRA_MIN, min);
        return this;
    }

    /** PictureConfig.SINGLE or MULTIPLE. */
    public PictureSelectionModel selectionMode(int mode) {
        intent.putExtra(EXTRA_MODE, mode);
        return this;
    }

    /** Pictures already chosen: they start checked. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) {
        intent.putExtra(EXTRA_SELECTED, selected == null ? new ArrayList<LocalMedia>() : new ArrayList<>(selected));
        return this;
    }

    /** Chosen pictures larger than minimumCompressSize KB get a compressed JPEG copy (compressPath). */
    public PictureSelectionModel compress(boolean compress) {
        intent.putExtra(EXTRA_COMPRESS, compress);
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        intent.putExtra(EXTRA_MIN_COMPRESS_KB, kb);
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int quality) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean sound) {
        return this;
    }

    public PictureSelectionModel imageFormat(String suffix) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean eggs) {
        return this;
    }

    /** Opens the selector; the chosen pictures come back to onActivityResult(requestCode). */
    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /** Shows these pictures full screen, starting at position. */
    public void openExternalPreview(int position, List<? extends LocalMedia> medias) {
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia m : medias) paths.add(m.getPath());
        Intent preview = new Intent(activity, PicturePreviewActivity.class);
        preview.putExtra(EXTRA_SELECTED, paths);
        preview.putExtra(EXTRA_POSITION, position);
        activity.startActivity(preview);
    }
}
