// Stand-in for Tencent LiteAV's TXLivePushConfig: keeps the push settings it is given.
package com.tencent.rtmp;

import android.graphics.Bitmap;

/**
 * Holds push settings: each setter stores its argument unchecked in a private field, and the class
 * has no getters.
 */
public class TXLivePushConfig {

    private int mVideoFPS;

    private int mVideoEncodeGop;

    private int mVideoBitrate;

    private int mVideoResolution;

    private Bitmap mPauseImg;

    private boolean mTouchFocus;

    private boolean mEnableAEC;

    private boolean mPureAudio;

    public void setVideoFPS(int fps) {
        mVideoFPS = fps;
    }

    public void setVideoEncodeGop(int gop) {
        mVideoEncodeGop = gop;
    }

    public void setVideoBitrate(int bitrate) {
        mVideoBitrate = bitrate;
    }

    public void setVideoResolution(int resolution) {
        mVideoResolution = resolution;
    }

    public void setPauseImg(Bitmap image) {
        mPauseImg = image;
    }

    public void setTouchFocus(boolean touchFocus) {
        mTouchFocus = touchFocus;
    }

    public void enableAEC(boolean enable) {
        mEnableAEC = enable;
    }

    public void enablePureAudioPush(boolean enable) {
        mPureAudio = enable;
    }

}
