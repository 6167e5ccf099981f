// Stand-in for PictureSelector's OnResultCallbackListener (v2): takes the person's pick.
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}
