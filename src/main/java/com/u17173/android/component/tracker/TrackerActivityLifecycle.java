/*
 * Forwards three Activity lifecycle events to the SmartTracker singleton: creation to trackDevice,
 * resume and pause to the page calls. The remaining callbacks stay the empty ones from
 * SmartActivityLifecycle.
 */
package com.u17173.android.component.tracker;

import android.app.Activity;
import android.os.Bundle;

import com.evnolin.android.arch.base.event.SmartActivityLifecycle;

/**
 * 把 Activity 生命周期交给 SmartTracker：首个页面创建时取设备信息，页面显示、隐藏时统计页面
 */
public class TrackerActivityLifecycle extends SmartActivityLifecycle {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Runs for every created Activity, not only the first.
        SmartTracker.getInstance().trackDevice(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SmartTracker.getInstance().trackActivityOnResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SmartTracker.getInstance().trackActivityOnPause(activity);
    }
}
