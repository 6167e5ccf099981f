// Stand-in for PictureSelector's LocalMedia (v2): one picked item of the gallery.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String mPath;

    private final String mFileName;

    public LocalMedia(String path, String fileName) {
        mPath = path;
        mFileName = fileName;
    }

    public String getPath() {
        return mPath;
    }

    public String getFileName() {
        return mFileName;
    }
}
