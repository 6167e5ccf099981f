/*
 * Checks pull-view's start, pause, resume and stop by reading the player's private flags after
 * each host call and the codes in the printed callbacks. Play-end events are fed straight to the
 * component to check when it restarts a paused player.
 */
package com.weldenia.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.weldenia.HostFixture;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;

import org.junit.Before;
import org.junit.Test;

public class PullComponentTest extends HostFixture {

    /**
     * Argument for a successful start: pull type and a stream URL.
     */
    private static final String PULL = "{\"pullType\":\"1\",\"pullUrl\":\"rtmp://localhost/live/a\"}";

    private PullComponent pull;

    private TXLivePlayer player;

    @Before
    public void findPlayer() throws Exception {
        pull = (PullComponent) host.plugin("pull-view");
        // Read once per test, so these checks hold only while the component keeps the same player
        // object.
        player = (TXLivePlayer) field(pull, "mPlayer");
    }

    @Test
    public void pullPlaysPausesResumesAndStops() throws Exception {
        host.call("pull-view", "startPullFlow", PULL);
        assertTrue((Boolean) field(player, "mPlaying"));
        host.call("pull-view", "pausePullFlow", null);
        assertTrue((Boolean) field(player, "mPaused"));
        host.call("pull-view", "resumePullFlow", null);
        assertFalse((Boolean) field(player, "mPaused"));
        host.call("pull-view", "pausePullFlow", null);
        host.call("pull-view", "stopPullFlow", null);
        assertFalse((Boolean) field(player, "mPlaying"));

        // lastPrinted gives each method's latest answer, for example the second pausePullFlow, and
        // each must be code 1.
        for (String method : new String[]{"startPullFlow", "pausePullFlow", "resumePullFlow", "stopPullFlow"}) {
            assertEquals(1, (int) lastPrinted("callback pull-view." + method).getInteger("code"));
        }
    }

    @Test
    public void startPullFlowAnswersMinusOneWithoutUrl() throws Exception {
        // Both the JSON text null and an empty pullUrl answer -1 and leave the player stopped.
        host.call("pull-view", "startPullFlow", "null");
        assertEquals(-1, (int) lastPrinted("callback pull-view.startPullFlow").getInteger("code"));
        host.call("pull-view", "startPullFlow", "{\"pullUrl\":\"\"}");
        assertEquals(-1, (int) lastPrinted("callback pull-view.startPullFlow").getInteger("code"));
        assertFalse((Boolean) field(player, "mPlaying"));
    }

    @Test
    public void playEndLoopsOnlyAfterAStart() throws Exception {
        // With no start, a play-end leaves the paused player paused.
        host.call("pull-view", "pausePullFlow", null);
        pull.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        assertTrue((Boolean) field(player, "mPaused"));

        host.call("pull-view", "startPullFlow", PULL);
        host.call("pull-view", "pausePullFlow", null);
        // After a start, a play-end clears mPaused, so the player plays again.
        pull.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        assertFalse((Boolean) field(player, "mPaused"));
    }

    @Test
    public void activityDestroyStopsPlayAndEndsLooping() throws Exception {
        host.call("pull-view", "startPullFlow", PULL);
        host.call("pull-view", "pausePullFlow", null);
        // After destroy, the player is stopped and a later play-end leaves it paused, so destroy
        // also ends the restarting.
        host.destroy();
        assertFalse((Boolean) field(player, "mPlaying"));

        pull.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        assertTrue((Boolean) field(player, "mPaused"));
    }
}
