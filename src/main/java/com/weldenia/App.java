/*
 * Saves itself in a static field at onCreate; getmApplication answers null before then.
 */
package com.weldenia;

import android.app.Application;

public class App extends Application {

    private static App mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
    }

    public static App getmApplication() {
        return mApplication;
    }
}
