// Stand-in for the uni-app host's UniComponent: a native view on a page.
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import java.util.Map;

public abstract class UniComponent<T extends View> {

    private final UniSDKInstance mInstance;

    private T mHost;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, int type, AbsComponentData componentData) {
        this(instance, parent, componentData);
    }

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        mInstance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    /**
     * Called by the host to build the component's view in the page's Context.
     */
    public T createView() {
        mHost = initComponentHostView(mInstance.getContext());
        return mHost;
    }

    public T getHostView() {
        return mHost;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        mInstance.fireEvent(this, type, params);
    }

    public void onActivityDestroy() {
    }
}
