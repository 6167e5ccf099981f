/*
 * Receives changes to three adjustable effect levels, each with an enable flag, and a filter
 * index.
 */
package com.weldenia.interfaces;

public interface IBeautyEffectListener {
    void onMeiYanChanged(int meiBai, boolean meiBaiEnable, int moPi, boolean moPiEnable, int hongRun, boolean hongRunEnable);
    void onFilterChanged(int filterIndex);
}
