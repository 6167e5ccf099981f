// Stand-in for PictureSelector's ImageEngine (v2): what the gallery loads its thumbnails with.
// The project calls none of its members.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
