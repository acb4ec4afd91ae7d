// Stand-in for PictureSelector 2.x (entity.LocalMedia): not served. Only the members the app calls.
package com.luck.picture.lib.entity;

import java.io.Serializable;

/** One picture: its path, and the path of a compressed (or cropped) copy when one was made. */
public class LocalMedia implements Serializable {
    private String path;
    private String compressPath;
    private String cutPath;
    private boolean compressed;
    private boolean cut;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    /** The selector crops nothing, so this stays false. */
    public boolean isCut() {
        return cut;
    }
}
