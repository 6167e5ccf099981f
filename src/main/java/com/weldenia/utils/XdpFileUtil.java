/*
 * Turns a bitmap into JPEG at quality 100, then into Base64 text with no line breaks, so an image
 * can travel as a string.
 */
package com.weldenia.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class XdpFileUtil {

    /**
     * The bitmap as JPEG, Base64-encoded on one line.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
