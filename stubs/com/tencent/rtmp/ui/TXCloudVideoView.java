// Stand-in for Tencent LiteAV's TXCloudVideoView: the view that a preview or a stream is drawn
// in; a plain FrameLayout, since no renderer runs here.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }
}
