// Stand-in for Tencent LiteAV's TXBeautyManager (LiteAV's work runs in ARM Android native
// libraries that no JVM here loads): it keeps the filter image it is given.
package com.tencent.liteav.beauty;

import android.graphics.Bitmap;

public class TXBeautyManager {

    private Bitmap mFilter;

    public void setFilter(Bitmap image) {
        mFilter = image;
    }

}
