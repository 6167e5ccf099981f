// Stand-in for the uni-app host's UniSDKInstance (the host's API is not served): it holds the
// page's Context and passes the events that components fire to the host.
package io.dcloud.feature.uniapp;

import android.content.Context;

import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.Map;

public class UniSDKInstance {

    private final Context mContext;

    public UniSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Called for each event that a component fires; the host overrides it to take the events.
     */
    public void fireEvent(UniComponent<?> component, String type, Map<String, Object> params) {
    }
}
