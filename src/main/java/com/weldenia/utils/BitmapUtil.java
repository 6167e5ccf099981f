package com.weldenia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weldenia.App;

public class BitmapUtil {

    private static final BitmapUtil INSTANCE = new BitmapUtil();

    public static BitmapUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Decodes the image resource with this id, such as a filter from R.mipmap.
     */
    public Bitmap decodeBitmap(int id) {
        return BitmapFactory.decodeResource(App.getmApplication().getResources(), id);
    }
}
