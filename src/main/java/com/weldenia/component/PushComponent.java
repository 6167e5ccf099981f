/*
 * A uni-app native component that shows a Tencent live-push camera view and drives a TXLivePusher
 * from JavaScript calls. initComponentHostView builds the view, the pusher and its config.
 * startPushFlow stores the three effect levels and validates its input, then startPush sets
 * audio-only or camera mode and starts pushing. Pusher events arrive in onPushEvent: one event
 * registers a listener with SimpleDataManager and seeds it with the stored levels, and others are
 * sent to JS as "rnEvent" or stop the push. Pause, resume, stop, mute and camera switching wrap
 * pusher calls and answer each JS callback with a {code, msg} object. onActivityDestroy releases
 * the pusher and config.
 */
package com.weldenia.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.weldenia.R;
import com.weldenia.interfaces.IBeautyEffectListener;
import com.weldenia.interfaces.OpenCameraListener;
import com.weldenia.utils.BitmapUtil;
import com.weldenia.utils.SimpleDataManager;
import com.weldenia.utils.XdpLog;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.HashMap;
import java.util.Map;

public class PushComponent extends UniComponent<TXCloudVideoView> implements ITXLivePushListener {

    /**
     * Set from the "whiteness" key in startPushFlow and passed to SimpleDataManager.setData when
     * event 1007 arrives.
     */
    private int mMeiBai;

    /**
     * Set from the "beauty" key in startPushFlow; passed as the second argument of setData.
     */
    private int mMoPi;

    /**
     * Set from the "ruddy" key in startPushFlow; passed as the third argument of setData.
     */
    private int mHongRun;

    private TXCloudVideoView mVideoView;

    /**
     * Created once in initComponentHostView and set to null in onActivityDestroy, so every other
     * use null-checks it and does nothing after destroy.
     */
    private TXLivePusher mLivePusher;

    private TXLivePushConfig mLivePushConfig;

    /**
     * Set by onPause and read by onResume, so resumePusher only runs after a pause.
     */
    protected boolean mPaused;

    /**
     * Set by startPush whatever startPusher returns; stopPush acts only while this is true.
     */
    private boolean mPushStarted;

    /**
     * Changed only when turnOnFlashLight reports success, so it follows the real flash state.
     */
    protected boolean mFlashOpen;

    /**
     * Starts true to match the setMirror(true) call in initComponentHostView; toggleCamera flips
     * it on each switch.
     */
    protected boolean mCameraFront = true;

    /**
     * Replaced on every startPushFlow call so a camera or microphone error reports through the
     * latest JS callback.
     */
    private OpenCameraListener mOpenCameraListener;

    private final static String TAG = "PushComponent";

    public PushComponent(UniSDKInstance instance, AbsVContainer parent, int ref, AbsComponentData componentData) {
        super(instance, parent, ref, componentData);
    }

    public PushComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        super(instance, parent, componentData);
    }

    @Override
    protected TXCloudVideoView initComponentHostView(Context context) {
        // Only the pusher is guarded against re-creation; the view and the config are rebuilt on
        // each call, and the new config is applied to the existing pusher.
        mVideoView = new TXCloudVideoView(context);
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mVideoView.setLayoutParams(rlp);
        if (mLivePusher == null) {
            mLivePusher = new TXLivePusher(context);
        }
        mLivePushConfig = new TXLivePushConfig();
        // Fixed encoder settings: 15 fps, GOP 1, bitrate 1200, resolution constant 1. startPush
        // later reuses this same config object and changes only the audio-only flag.
        mLivePushConfig.setVideoFPS(15);
        mLivePushConfig.setVideoEncodeGop(1);
        mLivePushConfig.setVideoBitrate(1200);
        mLivePushConfig.setVideoResolution(1);
        // Decoded at the resource's own density through decodeResource and shown by the pusher
        // while it is paused.
        Bitmap bitmap = decodeResource(context.getResources(),R.mipmap.bg_live_tx_pause_en);
        mLivePushConfig.setPauseImg(bitmap);
        mLivePushConfig.setTouchFocus(false);
        mLivePushConfig.enableAEC(true);
        mLivePusher.setConfig(mLivePushConfig);
        // Mirroring matches mCameraFront's initial true; toggleCamera keeps the two in step.
        mLivePusher.setMirror(true);
        mLivePusher.setPushListener(this);
        return mVideoView;
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * One event passes through several independent checks, so it can be logged more than once,
     * trigger the listener setup, stop the push and fire a JS event in a single call.
     */
    @Override
    public void onPushEvent(int event, Bundle bundle) {
        XdpLog.e(TAG, "--e--" + event);
        if (event == -1307 || event == -1313) {
            XdpLog.e(TAG, "网络断开，推流失败------>");
        }

        // Registers the effect listener and pushes the levels stored by startPushFlow, so those
        // levels take effect only if startPushFlow ran before this event.
        if (event == 1007) {
            SimpleDataManager.getInstance().create().setMeiYanChangedListener(getMeiYanChangedListener());
            SimpleDataManager.getInstance().setData(mMeiBai, mMoPi, mHongRun);
        } else if (event == 1002) {
            XdpLog.e(TAG, "mStearm--->推流成功");
        }

        XdpLog.e(TAG, "receive event: " + event + ", " + bundle.getString("EVT_MSG"));

        // Among negative codes only -1301 and -1302 act: the JS callback gets code -2 through
        // mOpenCameraListener, then stopPush runs.
        if (event < 0) {
            XdpLog.e("EVT_MSG");
            switch (event) {
                case -1301:
                case -1302:
                    XdpLog.e( "打开摄像头或麦克风失败，停止推流");
                    if (mOpenCameraListener != null) {
                        mOpenCameraListener.openCameraError();
                    }
                    stopPush();
                    break;
            }
        }

        if (event == -1309) {
            XdpLog.e("该设置不支持录屏推流，停止推流");
        } else if (event == -1308) {
            XdpLog.e( "获取屏幕画面失败，停止录屏推流");
        } else if (event == 1103) {
            XdpLog.e( "提示使用硬件编码失败, 切换为软编");
        } else if (event == 1005) {
            XdpLog.e( "分辨率改变（开启动态分辨率才会收到");
            XdpLog.e(TAG, "change resolution to " + bundle.getInt("EVT_PARAM2") + ", bitrate to" + bundle.getInt("EVT_PARAM1"));
        } else if (event == 1006) {
            XdpLog.e(TAG, "change bitrate to" + bundle.getInt("EVT_PARAM1"));
        } else if (event == 1101) {
            XdpLog.e( "警告级别，提示主播网络不给力---------------------------------");
            Map<String,Object> params = new HashMap<>();
            Map<String,Object> params1 = new HashMap<>();
            params1.put("code", 1001);
            params.put("detail", params1);
            fireEvent("rnEvent", params);
            XdpLog.e( params.toString());
        } else if (event == 1008) {
            bundle.getInt("EVT_PARAM1");
        } else if (event == -1307 || event == -1313) {
            XdpLog.e("推流请求被后台拒绝, 获取获取不到服务器地址，停止推流---------------------------------");
            Map<String,Object> params = new HashMap<>();
            Map<String,Object> params1 = new HashMap<>();
            params1.put("code", 1002);
            params.put("detail", params1);
            fireEvent("rnEvent", params);
            XdpLog.e( params.toString());
        }
    }

    /**
     * Fires "rnEvent" with detail code 1004, the same shape the pusher events use, so the JS side
     * can be checked without a live push.
     */
    @UniJSMethod(uiThread = true)
    public void test(){
        XdpLog.e("test1111111111111111111111");
        Map<String,Object> params = new HashMap<>();
        Map<String,Object> params1 = new HashMap<>();
        params1.put("code", 1004);
        params.put("detail", params1);
        fireEvent("rnEvent", params);
    }

    /**
     * Reports code 1 as soon as startPush returns, without waiting for pusher events. A later
     * camera or microphone failure reports code -2 through the listener built here, so the same
     * callback can hear from both paths. Code -1 means bad input.
     */
    @UniJSMethod(uiThread = true)
    public void startPushFlow(JSONObject jsonObject, final UniJSCallback callback) {
        mOpenCameraListener = new OpenCameraListener() {
            @Override
            public void openCameraError() {
                if (callback != null) {
                    JSONObject object = new JSONObject();
                    XdpLog.e("启动推流失败 jsonObject不能为空");
                    object.put("code", -2);
                    object.put("msg", "打开摄像头或麦克风失败，停止推流");
                    callback.invoke(object);
                }
            }
        };
        if (jsonObject != null) {
            XdpLog.e(jsonObject.toJSONString());
            String pushType = jsonObject.getString("pushType");
            String pushUrl = jsonObject.getString("pushUrl");
            int beauty = jsonObject.getInteger("beauty");
            int whiteness = jsonObject.getInteger("whiteness");
            int ruddy = jsonObject.getInteger("ruddy");
            // The levels are stored before pushType and pushUrl are checked, so a call rejected
            // with -1 still replaces them.
            mMoPi = beauty;
            mMeiBai = whiteness;
            mHongRun = ruddy;
            // Both strings must be non-null and non-empty; pushType is checked first, so when both
            // are missing the message names pushType.
            if (pushType != null && pushType.length() > 0) {
                if (pushUrl != null && pushUrl.length() > 0) {
                    startPush(pushUrl, pushType);
                    if (callback != null) {
                        JSONObject object = new JSONObject();
                        XdpLog.e("启动推流成功" + pushUrl);
                        object.put("code", 1);
                        object.put("msg", "启动推流成功" + pushUrl);
                        callback.invoke(object);
                    }
                } else {
                    if (callback != null) {
                        JSONObject object = new JSONObject();
                        XdpLog.e("启动推流失败 url不能为空");
                        object.put("code", -1);
                        object.put("msg", "启动推流失败 url不能为空");
                        callback.invoke(object);
                    }
                }
            } else {
                if (callback != null) {
                    JSONObject object = new JSONObject();
                    XdpLog.e("启动推流失败 pushType不能为空");
                    object.put("code", -1);
                    object.put("msg", "启动推流失败 pushType不能为空");
                    callback.invoke(object);
                }
            }

        } else {
            if (callback != null) {
                JSONObject object = new JSONObject();
                XdpLog.e("启动推流失败 jsonObject不能为空");
                object.put("code", -1);
                object.put("msg", "启动推流失败 jsonObject不能为空");
                callback.invoke(object);
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void pausePushFlow(final UniJSCallback callback) {
        // The callback always gets code 1, even when there is no pusher.
        onPause();
        if (callback != null) {
            JSONObject object = new JSONObject();
            XdpLog.e("暂停推流调用完成");
            object.put("code", 1);
            object.put("msg", "暂停推流调用完成");
            callback.invoke(object);
        }
    }

    @UniJSMethod(uiThread = true)
    public void resumePushFlow(final UniJSCallback callback) {
        // Like pausePushFlow, code 1 is returned whether or not a pause was pending.
        onResume();
        if (callback != null) {
            JSONObject object = new JSONObject();
            XdpLog.e("继续推流调用完成");
            object.put("code", 1);
            object.put("msg", "继续推流调用完成");
            callback.invoke(object);
        }
    }

    @UniJSMethod(uiThread = true)
    public void stopPushFlow(final UniJSCallback callback) {
        // Returns code 1 even when stopPush did nothing because no push had been started.
        stopPush();
        if (callback != null) {
            JSONObject object = new JSONObject();
            XdpLog.e("停止推流调用完成");
            object.put("code", 1);
            object.put("msg", "停止推流调用完成");
            callback.invoke(object);
        }
    }

    @UniJSMethod(uiThread = true)
    public void openMute(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject != null) {
            XdpLog.e(jsonObject.toJSONString());
            // The "state" value goes straight to TXLivePusher.setMute, so true mutes and false
            // unmutes.
            boolean state = jsonObject.getBoolean("state");
            setMute(state);
            if (callback != null) {
                JSONObject object = new JSONObject();
                XdpLog.e("开关麦克风调用完成");
                object.put("code", 1);
                object.put("msg", "开关闭麦克风调用完成");
                callback.invoke(object);
            }
        } else {
            if (callback != null) {
                JSONObject object = new JSONObject();
                XdpLog.e("打开或关闭麦克风调用失败 jsonObject不能为空");
                object.put("code", -1);
                object.put("msg", "打开或关闭麦克风调用失败 jsonObject不能为空");
                callback.invoke(object);
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void switchCamera(final UniJSCallback callback) {
        // Code 1 is returned even when mLivePusher is null and the switch did nothing.
        toggleCamera();
        if (callback != null) {
            JSONObject object = new JSONObject();
            XdpLog.e("切换摄像头调用完成");
            object.put("code", 1);
            object.put("msg", "切换摄像头调用完成");
            callback.invoke(object);
        }
    }

    @UniJSMethod(uiThread = true)
    public void setBeautyLevel(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject != null) {
            XdpLog.e(jsonObject.toJSONString());
            int level = jsonObject.getInteger("beauty");
            // Only SimpleDataManager is updated here; the pusher changes only through the listener
            // registered on event 1007.
            SimpleDataManager.getInstance().setMoPi(level);
            if (callback != null) {
                JSONObject object = new JSONObject();
                XdpLog.e("setBeautyLevel+调用完成");
                object.put("code", 1);
                object.put("msg", "setBeautyLevel+调用完成");
                callback.invoke(object);
            }
        } else {
            if (callback != null) {
                JSONObject object = new JSONObject();
                XdpLog.e("setBeautyLevel jsonObject不能为空");
                object.put("code", -1);
                object.put("msg", "setBeautyLevel jsonObject不能为空");
                callback.invoke(object);
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void setWhitenessLevel(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject != null) {
            XdpLog.e(jsonObject.toJSONString());
            int level = jsonObject.getInteger("whiteness");
            // Goes through SimpleDataManager like setBeautyLevel, not directly to the pusher.
            SimpleDataManager.getInstance().setMeiBai(level);
            if (callback != null) {
                JSONObject object = new JSONObject();
                XdpLog.e("setWhitenessLevel+调用完成");
                object.put("code", 1);
                object.put("msg", "setWhitenessLevel+调用完成");
                callback.invoke(object);
            }
        } else {
            if (callback != null) {
                JSONObject object = new JSONObject();
                XdpLog.e("setWhitenessLevel jsonObject不能为空");
                object.put("code", -1);
                object.put("msg", "setWhitenessLevel jsonObject不能为空");
                callback.invoke(object);
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void setRuddyLevel(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject != null) {
            XdpLog.e(jsonObject.toJSONString());
            int level = jsonObject.getInteger("ruddy");
            // Goes through SimpleDataManager like setBeautyLevel, not directly to the pusher.
            SimpleDataManager.getInstance().setHongRun(level);
            if (callback != null) {
                JSONObject object = new JSONObject();
                XdpLog.e("setRuddyLevel+调用完成");
                object.put("code", 1);
                object.put("msg", "setRuddyLevel+调用完成");
                callback.invoke(object);
            }
        } else {
            if (callback != null) {
                JSONObject object = new JSONObject();
                XdpLog.e("setRuddyLevel jsonObject不能为空");
                object.put("code", -1);
                object.put("msg", "setRuddyLevel jsonObject不能为空");
                callback.invoke(object);
            }
        }
    }

    @UniJSMethod(uiThread = true)
    public void setFilterIndex(JSONObject jsonObject, final UniJSCallback callback) {
        if (jsonObject != null) {
            XdpLog.e(jsonObject.toJSONString());
            // The JS index is turned into a mipmap resource id; an index outside 1 to 8 becomes 0,
            // the value onFilterChanged treats as no filter.
            int id = getFilterName(jsonObject.getInteger("index"));
            SimpleDataManager.getInstance().setFilter(id);
            if (callback != null) {
                JSONObject object = new JSONObject();
                XdpLog.e("setFilterIndex+调用完成");
                object.put("code", 1);
                object.put("msg", "setFilterIndex+调用完成");
                callback.invoke(object);
            }
        } else {
            if (callback != null) {
                JSONObject object = new JSONObject();
                XdpLog.e("setFilterIndex jsonObject不能为空");
                object.put("code", -1);
                object.put("msg", "setFilterIndex jsonObject不能为空");
                callback.invoke(object);
            }
        }
    }

    public void setBig(boolean checked) {

    }

    /**
     * Callers must pass a non-null pushType. startPushFlow ensures this before calling.
     */
    public void startPush(String pushUrl, String pushType) {
        if (mLivePusher != null) {
            // push type "2" is audio only
            if (pushType.equals("2")) {
                if (mLivePushConfig != null) {
                    mLivePushConfig.enablePureAudioPush(true);
                    mLivePusher.setConfig(mLivePushConfig);
                }
            } else {
                // The audio-only flag is reset before video pushes because the config object lives
                // on across calls; a push after an audio-only push would otherwise stay
                // audio-only.
                if (mLivePushConfig != null) {
                    mLivePushConfig.enablePureAudioPush(false);
                    mLivePusher.setConfig(mLivePushConfig);
                }
                // The camera preview starts before startPusher so frames are available when
                // pushing begins.
                if (mVideoView != null) {
                    mLivePusher.startCameraPreview(mVideoView);
                }
            }
            int result = mLivePusher.startPusher(pushUrl);
            // -5 is only logged, as the license check failure named in the message; mPushStarted
            // is still set below.
            if (result == -5) {
                XdpLog.e(TAG, "startRTMPPush: license 校验失败");
            }
            mPushStarted = true;
        }
    }

    public void stopPush() {
        try {
            // The flag is cleared first, so repeated calls or a call with no push started do
            // nothing. The teardown runs only if the pusher says it is pushing, and any exception
            // is logged instead of reaching the JS bridge.
            if (mPushStarted) {
                mPushStarted = false;
                if (mLivePusher != null && mLivePusher.isPushing()) {
                    mLivePusher.stopBGM();
                    mLivePusher.stopPusher();
                    // true is passed here, while onActivityDestroy passes false when it stops the
                    // preview.
                    mLivePusher.stopCameraPreview(true);
                }
            }
        } catch (Exception e) {
            XdpLog.e("---e----" + e.toString());
        }

    }

    /**
     * Without a prior onPause this only clears mPaused, so a stray resume never calls
     * resumePusher.
     */
    public void onResume() {
        if (mPaused) {
            if (mLivePusher != null) {
                mLivePusher.resumePusher();
                mLivePusher.resumeBGM();
            }
        }
        mPaused = false;
    }

    public void onPause() {
        // The flag is set even when the pusher is null, so a later onResume will still try to
        // resume.
        mPaused = true;
        if (mLivePusher != null) {
            mLivePusher.pauseBGM();
            mLivePusher.pausePusher();
        }
    }

    /**
     * Does nothing on the front camera. Otherwise it asks for the opposite of mFlashOpen and keeps
     * the new state only if turnOnFlashLight returns true.
     */
    public void toggleFlash() {
        if (mCameraFront) {
            return;
        }
        if (mLivePusher != null) {
            final boolean flag = !mFlashOpen;
            if (mLivePusher.turnOnFlashLight(flag)) {
                mFlashOpen = flag;
            }
        }
    }

    public void toggleCamera() {
        if (mLivePusher != null) {
            // The flash is turned off before switching, while mCameraFront still says back camera.
            // Example: back camera with flash on: toggleFlash turns it off, the camera switches,
            // mCameraFront becomes true, and mirroring is enabled.
            if (mFlashOpen) {
                toggleFlash();
            }
            mLivePusher.switchCamera();
            mCameraFront = !mCameraFront;
            mLivePusher.setMirror(mCameraFront);
        }
    }


    public void setMute(boolean state) {
        if (mLivePusher != null) {
            mLivePusher.setMute(state);
        }
    }

    /**
     * Stops pushing, screen capture and preview, detaches both listeners, and drops the pusher and
     * config. Later JS calls then hit the null checks, and stopPush skips its teardown because the
     * pusher is null. Exceptions are ignored so the host's destroy finishes.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        try {
            if (mLivePusher != null) {
                mLivePusher.stopPusher();
                mLivePusher.stopScreenCapture();
                mLivePusher.stopCameraPreview(false);
                mLivePusher.setVideoProcessListener(null);
                mLivePusher.setPushListener(null);
            }
            mLivePusher = null;
            if (mLivePushConfig != null) {
                mLivePushConfig.setPauseImg(null);
            }
            mLivePushConfig = null;
        } catch (Exception e) {
        }
    }

    private IBeautyEffectListener getMeiYanChangedListener() {
        return new IBeautyEffectListener() {
            @Override
            public void onMeiYanChanged(int whitenessLevel, boolean isWhitenessChanged, int beautyLevel, boolean isBeautyLevelChanged, int ruddyLevel, boolean isRuddyLevelChanged) {
                // The three levels are reapplied together whenever any one changed. The callback
                // gives whiteness first, but setBeautyFilter takes style 0, then beauty, whiteness
                // and ruddy, in that order.
                if ((isWhitenessChanged || isBeautyLevelChanged || isRuddyLevelChanged) && mLivePusher != null) {
                    mLivePusher.setBeautyFilter(0, beautyLevel, whitenessLevel, ruddyLevel);
                }
            }

            @Override
            public void onFilterChanged(int filterIndex) {
                if (mLivePusher != null) {
                    TXBeautyManager beautyManager = mLivePusher.getBeautyManager();
                    // A null beauty manager means there is nowhere to apply the filter, so the
                    // change is dropped.
                    if (beautyManager == null) {
                        return;
                    }
                    // 0 clears the filter. Any other value is decoded by BitmapUtil into the
                    // filter bitmap.
                    if (filterIndex == 0) {
                        beautyManager.setFilter(null);
                    } else {
                        beautyManager.setFilter(BitmapUtil.getInstance().decodeBitmap(filterIndex));
                    }
                }
            }
        };
    }


    /**
     * The TypedValue gives the resource's own density, which is set as the target density, so the
     * bitmap keeps the size it has in its resource folder instead of being scaled to the screen
     * density.
     */
    private Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        resources.getValue(id, value, true);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }

    /**
     * Maps JS filter indexes 1 to 8 to mipmap resource ids; 0 and every other index return 0,
     * which means no filter.
     */
    private int getFilterName(int id) {
        switch (id) {
            case 1:
                return R.mipmap.filter_langman;
            case 2:
                return R.mipmap.filter_qingxin;
            case 3:
                return R.mipmap.filter_weimei;
            case 4:
                return R.mipmap.filter_fennen;
            case 5:
                return R.mipmap.filter_huaijiu;
            case 6:
                return R.mipmap.filter_landiao;
            case 7:
                return R.mipmap.filter_qingliang;
            case 8:
                return R.mipmap.filter_rixi;
            default:
                return 0;
        }
    }
}
