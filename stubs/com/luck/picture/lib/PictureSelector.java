// Stand-in for PictureSelector (v2). On a device the gallery is the person's choice; here
// forResult keeps the open request, and onPicked hands it the person's pick.
package com.luck.picture.lib;

import android.app.Activity;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

public class PictureSelector {

    private static PictureSelector sPending;

    private final Activity mActivity;

    private int mMimeType;

    private ImageEngine mImageEngine;

    private int mMaxSelectNum = 9;

    private int mSelectionMode;

    private OnResultCallbackListener<LocalMedia> mListener;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelector openGallery(int mimeType) {
        mMimeType = mimeType;
        return this;
    }

    public PictureSelector imageEngine(ImageEngine engine) {
        mImageEngine = engine;
        return this;
    }

    public PictureSelector maxSelectNum(int maxSelectNum) {
        mMaxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelector selectionMode(int selectionMode) {
        mSelectionMode = selectionMode;
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        mListener = listener;
        sPending = this;
    }

    /**
     * The person picks these items in the open gallery: at most maxSelectNum of them reach its
     * listener. Answers false when no gallery is open.
     */
    public static boolean onPicked(List<LocalMedia> picked) {
        PictureSelector pending = sPending;
        sPending = null;
        if (pending == null) {
            return false;
        }
        pending.mListener.onResult(picked.subList(0, Math.min(picked.size(), pending.mMaxSelectNum)));
        return true;
    }
}
