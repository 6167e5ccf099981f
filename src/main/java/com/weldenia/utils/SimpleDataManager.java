/*
 * One shared instance keeps the last three levels. Each level setter stores its value, then calls
 * the listener with all three current values and flags marking which changed. setFilter stores
 * nothing and only forwards.
 */
package com.weldenia.utils;

import com.weldenia.interfaces.IBeautyEffectListener;

/**
 * Holds the beauty levels (meiBai: whiteness, moPi: beauty, hongRun: ruddy) and the filter, and
 * hands every change to the registered listener.
 */
public class SimpleDataManager {

    private static final SimpleDataManager INSTANCE = new SimpleDataManager();

    /**
     * Only one listener: a later registration replaces the earlier one, and with none set, changes
     * are stored silently.
     */
    private IBeautyEffectListener mListener;

    private int mMeiBai;

    private int mMoPi;

    private int mHongRun;

    public static SimpleDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same instance and resets nothing.
     */
    public SimpleDataManager create() {
        return this;
    }

    public void setMeiYanChangedListener(IBeautyEffectListener listener) {
        mListener = listener;
    }

    /**
     * Sets all three, then notifies once with every flag true.
     */
    public void setData(int meiBai, int moPi, int hongRun) {
        mMeiBai = meiBai;
        mMoPi = moPi;
        mHongRun = hongRun;
        notifyMeiYan(true, true, true);
    }

    /**
     * After setData(5, 4, 3), setMeiBai(7) notifies (7, true, 4, false, 3, false).
     */
    public void setMeiBai(int meiBai) {
        mMeiBai = meiBai;
        notifyMeiYan(true, false, false);
    }

    public void setMoPi(int moPi) {
        mMoPi = moPi;
        notifyMeiYan(false, true, false);
    }

    public void setHongRun(int hongRun) {
        mHongRun = hongRun;
        notifyMeiYan(false, false, true);
    }

    public void setFilter(int filter) {
        if (mListener != null) {
            mListener.onFilterChanged(filter);
        }
    }

    private void notifyMeiYan(boolean meiBaiChanged, boolean moPiChanged, boolean hongRunChanged) {
        if (mListener != null) {
            mListener.onMeiYanChanged(mMeiBai, meiBaiChanged, mMoPi, moPiChanged, mHongRun, hongRunChanged);
        }
    }
}
