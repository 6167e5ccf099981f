// Stand-in for Tencent LiteAV's TXLivePlayer. The SDK's RTMP client, decoder and renderer run in
// ARM Android native libraries that no JVM here loads; this one keeps what it is given and plays
// a stream from startPlay until stopPlay, and keeps whether it is paused.
package com.tencent.rtmp;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    private ITXLivePlayListener mListener;

    private TXCloudVideoView mPlayerView;

    private TXLivePlayConfig mConfig;

    private boolean mHardwareDecode;

    private int mRenderRotation;

    private int mRenderMode;

    private String mUrl;

    private boolean mPlaying;

    private boolean mPaused;

    private int mPosition;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        mPlayerView = view;
    }

    public boolean enableHardwareDecode(boolean enable) {
        mHardwareDecode = enable;
        return true;
    }

    public void setRenderRotation(int rotation) {
        mRenderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    public void setConfig(TXLivePlayConfig config) {
        mConfig = config;
    }

    /** Answers 0 when playing starts, -1 for an empty url. */
    public int startPlay(String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        mUrl = url;
        mPlaying = true;
        mPaused = false;
        mPosition = 0;
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mPlaying = false;
        return 0;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public int seek(int time) {
        mPosition = time;
        return 0;
    }
}
