/*
 * Plays a live video stream inside a uni-app page. The component's host view is a
 * TXCloudVideoView, and one TXLivePlayer renders into it. JavaScript methods start, stop, pause
 * and resume that player, and each one answers through an optional callback with a JSON object
 * holding a code and a message. When the player reports the end of playback, the stream restarts
 * from the beginning, but only after a start has succeeded and only until the activity is
 * destroyed. Destruction stops the player, detaches its listener and drops it, after which every
 * control call does nothing.
 */
package com.weldenia.component;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.weldenia.utils.XdpLog;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

public class PullComponent extends UniComponent<TXCloudVideoView> implements ITXLivePlayListener {
    private static final String TAG = "PullComponent";
    /**
     * Created together with the host view and set to null on activity destroy, so every use checks
     * for null first.
     */
    private TXLivePlayer mPlayer;
    /**
     * Set only when the player's startPlay returns 0; it gates the automatic replay on end events.
     */
    private boolean mStarted;
    /**
     * Set on activity destroy so that play events arriving afterwards are only logged and never
     * acted on.
     */
    private boolean mEnd;

    public PullComponent(UniSDKInstance instance, AbsVContainer parent, int type, AbsComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public PullComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected TXCloudVideoView initComponentHostView(Context context) {
        TXCloudVideoView videoView = new TXCloudVideoView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        videoView.setLayoutParams(layoutParams);

        // The player is created once; if the host view is built again, the existing player is
        // bound to the new view.
        if(mPlayer  == null){
            mPlayer = new TXLivePlayer(context);
        }

        // Registering this component as listener is what routes end events into onPlayEvent and
        // the replay loop.
        mPlayer.setPlayListener(this);
        mPlayer.setPlayerView(videoView);
        mPlayer.enableHardwareDecode(false);
        mPlayer.setRenderRotation(0);
        mPlayer.setRenderMode(0);

        TXLivePlayConfig config = new TXLivePlayConfig();
        config.setAutoAdjustCacheTime(true);    //自动缓存
        config.setMaxAutoAdjustCacheTime(5);    //自动缓存最大时间
        config.setMinAutoAdjustCacheTime(1);    //自动缓存最小时间
        mPlayer.setConfig(config);

        return videoView;
    }


    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        XdpLog.e(TAG, "receive event: " + event + ", " + bundle.getString(TXLiveConstants.EVT_MSG));
        // Every event is logged before this check, even after destroy.
        if (mEnd) {
            return;
        }

        // A finished stream is looped by seeking to 0 and resuming, instead of letting playback
        // stay stopped.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            replay();
        }

    }

    @UniJSMethod(uiThread = true)
    private void replay() {
        // If no start has succeeded, end events are ignored.
        if (mStarted) {
            if (mPlayer != null) {
                mPlayer.seek(0);
                mPlayer.resume();
            }
        }
    }


    @Override
    public void onNetStatus(Bundle bundle) {

    }


    @UniJSMethod(uiThread = true)
    public void startPullFlow(JSONObject jsonObject,UniJSCallback call) {

        // A null object and an empty or null pullUrl both report code -1 with different messages.
        // Otherwise code 1 is reported right after startPlay is called, so it means the start was
        // requested, not that the player accepted it.
        if (jsonObject != null ){
            XdpLog.e(jsonObject.toJSONString());
            jsonObject.getString("pullType");
            String pullUrl = jsonObject.getString("pullUrl");
            if (pullUrl != null && pullUrl.length() >0 ){
                startPlay(pullUrl);
                if (call != null){
                    JSONObject object = new JSONObject();
                    XdpLog.e("启动拉流调用完成"+pullUrl);
                    object.put("code",1);
                    object.put("msg","启动拉流调用完成"+pullUrl);
                    call.invoke(object);
                }
            }else {
                if (call != null){
                    JSONObject object = new JSONObject();
                    XdpLog.e("启动拉流调用失败 url 不可为空 ");
                    object.put("code",-1);
                    object.put("msg","启动拉流调用失败 url 不可为空");
                    call.invoke(object);
                }
            }


        }else {
            if (call != null){
                JSONObject object = new JSONObject();
                XdpLog.e("开始拉流 jsonObject不能为空");
                object.put("code",-1);
                object.put("msg","开始拉流 jsonObject不能为空");
                call.invoke(object);
            }
        }


    }

    @UniJSMethod(uiThread = true)
    public void stopPullFlow(UniJSCallback call) {

        // Code 1 is reported even when the player is already gone, because stopPlay silently does
        // nothing then.
        stopPlay();

        if (call != null){
            JSONObject object = new JSONObject();
            XdpLog.e("停止拉流调用完成");
            object.put("code",1);
            object.put("msg","停止拉流调用完成");
            call.invoke(object);
        }
    }

    @UniJSMethod(uiThread = true)
    public void pausePullFlow(UniJSCallback call) {

        pausePlay();

        if (call != null){
            JSONObject object = new JSONObject();
            XdpLog.e("暂停拉流调用完成");
            object.put("code",1);
            object.put("msg","暂停拉流调用完成");
            call.invoke(object);
        }
    }

    @UniJSMethod(uiThread = true)
    public void resumePullFlow(UniJSCallback call) {

        resumePlay();

        if (call != null){
            JSONObject object = new JSONObject();
            XdpLog.e("恢复拉流调用完成");
            object.put("code",1);
            object.put("msg","恢复拉流调用完成");
            call.invoke(object);
        }
    }


    public void startPlay(String url) {
        XdpLog.e(url);
        // A null or empty url returns without touching the player or mStarted.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // play type 5: low-latency RTMP
        if (mPlayer!= null && mPlayer.startPlay(url, 5) == 0) {
            // Any nonzero return from the player leaves mStarted unchanged.
            mStarted = true;
        }
    }

    public void stopPlay() {
        // A paused player is stopped too; this is a no-op after destroy.
        if (mPlayer != null) {
            mPlayer.stopPlay(true);
        }
    }

    public void pausePlay() {
        if (mPlayer != null ){
            mPlayer.pause();
        }
    }

    public void resumePlay() {
        if (mPlayer != null ){
            mPlayer.resume();
        }
    }

    @Override
    public void onActivityDestroy() {
        // The player is stopped, and its listener detached, so that no further events reach this
        // component. mEnd covers any event already in flight, and the reference is cleared last so
        // the calls above still reach the player.
        super.onActivityDestroy();
        stopPlay();
        if (mPlayer!= null){
            mPlayer.setPlayListener(null);
        }
        mEnd = true;
        mPlayer = null;
    }


}
