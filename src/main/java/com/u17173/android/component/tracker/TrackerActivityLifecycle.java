package com.u17173.android.component.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 把 Activity 生命周期交给 SmartTracker：首个页面创建时取设备信息，页面显示、隐藏时统计页面
 */
public class TrackerActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        SmartTracker.getInstance().trackDevice(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SmartTracker.getInstance().trackActivityOnResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SmartTracker.getInstance().trackActivityOnPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
