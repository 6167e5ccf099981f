/*
 * Drives push-view through host calls and direct component calls. It then checks what reached the
 * pusher, captured before each test, by reading that pusher's private fields through kept. Answer
 * codes come from printed callbacks and rnEvent codes from printed events, both in print order.
 */
package com.weldenia.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.weldenia.HostFixture;
import com.tencent.rtmp.TXLivePusher;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

public class PushComponentTest extends HostFixture {

    /**
     * Video push with beauty 5, whiteness 4 and ruddy 3; tests derive bad or audio-only variants
     * from it with replace.
     */
    private static final String VIDEO_PUSH =
            "{\"pushType\":\"1\",\"pushUrl\":\"rtmp://localhost/live/a\",\"beauty\":5,\"whiteness\":4,\"ruddy\":3}";

    private PushComponent push;

    private TXLivePusher pusher;

    @Before
    public void findPusher() throws Exception {
        push = (PushComponent) host.plugin("push-view");
        // Captured once, so after destroy clears the component's field, this reference still reads
        // the old pusher.
        pusher = (TXLivePusher) field(push, "mLivePusher");
    }

    @Test
    public void startPushPreviewsAndHandsLevelsOnFirstFrame() throws Exception {
        host.call("push-view", "startPushFlow", VIDEO_PUSH);

        assertEquals(1, (int) lastPrinted("callback push-view.startPushFlow").getInteger("code"));
        assertSame(push.getHostView(), kept("mPreviewView"));
        // A start is expected to log a message mentioning license under tag PushComponent.
        assertTrue(ShadowLog.getLogsForTag("PushComponent").stream().anyMatch(log -> log.msg.contains("license")));
        // The argument's levels have reached the pusher as beauty 5, whiteness 4 and ruddy 3 by
        // the time the call returns.
        assertLevels(5, 4, 3);

        // Each setter changes only its own level and leaves the other two as they were.
        host.call("push-view", "setBeautyLevel", "{\"beauty\":8}");
        assertLevels(8, 4, 3);
        host.call("push-view", "setWhitenessLevel", "{\"whiteness\":7}");
        assertLevels(8, 7, 3);
        host.call("push-view", "setRuddyLevel", "{\"ruddy\":6}");
        assertLevels(8, 7, 6);
    }

    @Test
    public void startPushFlowAnswersMinusOneForMissingArguments() throws Exception {
        // JSON null, an empty pushType and an empty URL each answer -1, and none of them gives the
        // pusher a preview view.
        host.call("push-view", "startPushFlow", "null");
        host.call("push-view", "startPushFlow", VIDEO_PUSH.replace("\"pushType\":\"1\"", "\"pushType\":\"\""));
        host.call("push-view", "startPushFlow", VIDEO_PUSH.replace("rtmp://localhost/live/a", ""));

        assertEquals(Arrays.asList(-1, -1, -1), codes("callback push-view.startPushFlow"));
        assertNull(kept("mPreviewView"));
    }

    @Test
    public void audioOnlyPushHasNoPreviewAndAVideoPushAfterItHasOne() throws Exception {
        // pushType 2 sets pure audio with no preview and no levels; the video push after it clears
        // pure audio and applies the levels.
        host.call("push-view", "startPushFlow", VIDEO_PUSH.replace("\"pushType\":\"1\"", "\"pushType\":\"2\""));
        assertTrue((Boolean) field(kept("mConfig"), "mPureAudio"));
        assertNull(kept("mPreviewView"));
        assertLevels(0, 0, 0);

        host.call("push-view", "startPushFlow", VIDEO_PUSH);
        assertFalse((Boolean) field(kept("mConfig"), "mPureAudio"));
        assertSame(push.getHostView(), kept("mPreviewView"));
        assertLevels(5, 4, 3);
    }

    @Test
    public void filterIndexSetsItsImageAndZeroClearsIt() throws Exception {
        host.call("push-view", "startPushFlow", VIDEO_PUSH);
        // Expected pixel at (0, 0) of the filter image for indexes 1 to 8, in order.
        int[] colours = {0xffe978a0, 0xff78d2aa, 0xfffac8d2, 0xffff96be, 0xffaa8250, 0xff466ec8, 0xff6edceb, 0xfff0e1a0};
        for (int index = 1; index <= 8; index++) {
            host.call("push-view", "setFilterIndex", "{\"index\":" + index + "}");
            Bitmap filter = (Bitmap) field(pusher.getBeautyManager(), "mFilter");
            assertEquals("filter " + index, colours[index - 1], filter.getPixel(0, 0));
        }
        host.call("push-view", "setFilterIndex", "{\"index\":0}");
        assertNull(field(pusher.getBeautyManager(), "mFilter"));
    }

    @Test
    public void pushEventsFireRnEvents() {
        // Called straight on the component: the detail codes fired are 1001 for 1101, 1002 for
        // both -1307 and -1313, and 1004 for test().
        push.onPushEvent(1101, new Bundle());
        push.onPushEvent(-1307, new Bundle());
        push.onPushEvent(-1313, new Bundle());
        push.test();

        assertEquals(Arrays.asList(1001, 1002, 1002, 1004), eventCodes());
    }

    @Test
    public void cameraFailureAnswersStartWithMinusTwoAndStopsThePush() throws Exception {
        host.call("push-view", "startPushFlow", VIDEO_PUSH);
        // The same startPushFlow callback answers a second time, with -2 after its 1; the push
        // stops and no rnEvent fires.
        push.onPushEvent(-1301, new Bundle());

        assertEquals(Arrays.asList(1, -2), codes("callback push-view.startPushFlow"));
        assertFalse((Boolean) field(push, "mPushStarted"));
        assertTrue(eventCodes().isEmpty());
    }

    @Test
    public void switchCameraTurnsFlashOffFirstAndMirrorFollowsCamera() throws Exception {
        // From the starting front camera, one switch gives the back camera with mirror off;
        // switching back restores both.
        host.call("push-view", "switchCamera", null);
        assertFalse((Boolean) kept("mFrontCamera"));
        assertFalse((Boolean) kept("mMirror"));

        push.toggleFlash();
        assertTrue((Boolean) kept("mFlashOn"));
        host.call("push-view", "switchCamera", null);
        // Switching the camera clears the component's flash flag, which toggleFlash had set.
        assertFalse(push.mFlashOpen);
        assertTrue((Boolean) kept("mFrontCamera"));
        assertTrue((Boolean) kept("mMirror"));
    }

    @Test
    public void pauseResumeMuteAndStopReachThePusher() throws Exception {
        host.call("push-view", "startPushFlow", VIDEO_PUSH);
        host.call("push-view", "pausePushFlow", null);
        assertTrue((Boolean) kept("mPaused"));
        host.call("push-view", "resumePushFlow", null);
        assertFalse((Boolean) kept("mPaused"));
        host.call("push-view", "openMute", "{\"state\":true}");
        assertTrue((Boolean) kept("mMute"));
        host.call("push-view", "stopPushFlow", null);

        assertFalse((Boolean) field(push, "mPushStarted"));
        // codes lists every printed answer, so a list of just 1 also proves each method answered
        // exactly once.
        for (String method : new String[]{"pausePushFlow", "resumePushFlow", "openMute", "stopPushFlow"}) {
            assertEquals(Arrays.asList(1), codes("callback push-view." + method));
        }
    }

    @Test
    public void activityDestroyDropsThePusher() throws Exception {
        // Destroy clears the component's pusher, and a later switchCamera no longer reaches the
        // old one, which stays on the front camera.
        host.destroy();
        assertNull(field(push, "mLivePusher"));

        host.call("push-view", "switchCamera", null);
        assertTrue((Boolean) kept("mFrontCamera"));
    }

    /** What the pusher was given. */
    private Object kept(String name) throws Exception {
        return field(pusher, name);
    }

    private void assertLevels(int beauty, int whiteness, int ruddy) throws Exception {
        assertEquals(Arrays.asList(beauty, whiteness, ruddy),
                Arrays.asList(kept("mBeautyLevel"), kept("mWhitenessLevel"), kept("mRuddyLevel")));
    }

    private List<Integer> codes(String start) {
        // One code per printed callback line, in print order.
        return printed(start).stream().map(json -> json.getInteger("code")).toList();
    }

    private List<Integer> eventCodes() {
        // rnEvent params carry the code under detail.
        return printed("event push-view rnEvent").stream().map(json -> json.getJSONObject("detail").getInteger("code")).toList();
    }
}
