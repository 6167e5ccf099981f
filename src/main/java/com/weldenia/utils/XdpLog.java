/*
 * Sends error-level messages to the Android log, under tag Xdp unless a tag is given.
 */
package com.weldenia.utils;

import android.util.Log;

public class XdpLog {

    private static final String TAG = "Xdp";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
