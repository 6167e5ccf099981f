package com.weldenia.interfaces;

public interface IBeautyEffectListener {
    /**
     * Each level is passed together with its own enable flag.
     */
    void onMeiYanChanged(int meiBai, boolean meiBaiEnable, int meiNiu, boolean meiNiuEnable, int bigEye, boolean bigEyeEnable);
    void onFilterChanged(int filterIndex);
}
