// Stand-in for Tencent LiteAV's TXLivePusher. The SDK's camera, encoder and RTMP client run in
// ARM Android native libraries that no JVM here loads; this one keeps what it is given and
// reports the camera's events as a device does. The SDK pushes only under a licence, and none is
// set: startPusher answers -5 and nothing is pushed.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    /** Hands camera frames to the app for processing; no frame is made here. */
    public interface VideoCustomProcessListener {
    }

    private static final int PUSH_ERR_LICENSE = -5;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final TXBeautyManager mBeautyManager = new TXBeautyManager();

    private TXLivePushConfig mConfig;

    private ITXLivePushListener mListener;

    private VideoCustomProcessListener mVideoProcessListener;

    private TXCloudVideoView mPreviewView;

    private boolean mMirror;

    private boolean mMute;

    private boolean mPaused;

    private boolean mFrontCamera = true;

    private boolean mFlashOn;

    private int mBeautyLevel;

    private int mWhitenessLevel;

    private int mRuddyLevel;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        mConfig = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        mListener = listener;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        mVideoProcessListener = listener;
    }

    /**
     * Shows the camera in the view; the camera reports 1003 (opened) and 1007 (first frame).
     */
    public int startCameraPreview(TXCloudVideoView view) {
        mPreviewView = view;
        report(1003, "open camera success");
        report(1007, "first frame captured");
        return 0;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        mPreviewView = null;
    }

    public int startPusher(String url) {
        return PUSH_ERR_LICENSE;
    }

    /** Nothing is pushed without a licence. */
    public boolean isPushing() {
        return false;
    }

    public void stopPusher() {
    }

    public void stopScreenCapture() {
    }

    public void pausePusher() {
        mPaused = true;
    }

    public void resumePusher() {
        mPaused = false;
    }

    /** No background music is played here. */
    public void pauseBGM() {
    }

    public void resumeBGM() {
    }

    public void stopBGM() {
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    /** Switching the camera turns its flash off. */
    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
        mFlashOn = false;
    }

    /** Only the back camera has a flash. */
    public boolean turnOnFlashLight(boolean on) {
        if (mFrontCamera) {
            return false;
        }
        mFlashOn = on;
        return true;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        mBeautyLevel = beautyLevel;
        mWhitenessLevel = whiteningLevel;
        mRuddyLevel = ruddyLevel;
        return true;
    }

    public TXBeautyManager getBeautyManager() {
        return mBeautyManager;
    }

    private void report(int event, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString(TXLiveConstants.EVT_MSG, msg);
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onPushEvent(event, bundle);
            }
        });
    }
}
