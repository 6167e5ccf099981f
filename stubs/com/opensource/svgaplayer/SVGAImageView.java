// Stand-in for SVGAPlayer's SVGAImageView: plays the loops set and then reports onFinished. No
// renderer runs here, so the loops take no time; the end is posted to the main thread, as a
// playing view reports it after startAnimation has returned.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mLoops;

    private SVGACallback mCallback;

    public SVGAImageView(Context context) {
        super(context);
    }

    public void setLoops(int loops) {
        mLoops = loops;
    }

    public void setCallback(SVGACallback callback) {
        mCallback = callback;
    }

    public void startAnimation() {
        mHandler.post(() -> {
            if (mCallback == null) {
                return;
            }
            for (int loop = 1; loop < mLoops; loop++) {
                mCallback.onRepeat();
            }
            mCallback.onFinished();
        });
    }
}
