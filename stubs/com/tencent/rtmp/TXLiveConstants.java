// Stand-in for Tencent LiteAV's TXLiveConstants: the event keys and codes that the project reads.
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final String EVT_MSG = "EVT_MSG";
    public static final int PLAY_EVT_PLAY_END = 2006;
}
