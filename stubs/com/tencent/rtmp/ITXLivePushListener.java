// Stand-in for Tencent LiteAV's ITXLivePushListener: what a pusher reports.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
