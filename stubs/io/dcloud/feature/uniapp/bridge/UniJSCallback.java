// Stand-in for the uni-app host's UniJSCallback: answers a JavaScript call.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
