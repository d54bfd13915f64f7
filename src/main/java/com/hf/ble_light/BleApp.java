/*
 * Holds the running Application in a static field set during onCreate, so getInstance returns null
 * until onCreate has run.
 */
package com.hf.ble_light;

import android.app.Application;

public class BleApp extends Application {
    private static BleApp application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static BleApp getInstance() {
        return application;
    }

    public void registerActivityLifecycleCallback(ActivityLifecycleCallbacks callback){
        registerActivityLifecycleCallbacks(callback);
    }
}
