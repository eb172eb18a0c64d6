// Stand-in for PictureSelector (v2): one picked item, its app copy and its crop.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String path;
    private final String androidQToPath;
    private final String fileName;
    private final String cutPath;

    public LocalMedia(String path, String androidQToPath, String fileName, String cutPath) {
        this.path = path;
        this.androidQToPath = androidQToPath;
        this.fileName = fileName;
        this.cutPath = cutPath;
    }

    /**
     * Here isCut is derived from cutPath, while the library keeps it as a separate flag.
     */
    public boolean isCut() {
        return cutPath != null;
    }

    public String getCutPath() {
        return cutPath;
    }

    public String getAndroidQToPath() {
        return androidQToPath;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }
}
