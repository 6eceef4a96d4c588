/*
 * No-op implementation of ActivityLifecycleCallbacks: every method body is empty, so a subclass
 * overrides only the callbacks it needs, as TrackerActivityLifecycle does. It adds two hooks,
 * before super.onCreate() and after setContentView(). They are not part of the platform interface,
 * so Android never calls them itself; whatever dispatches lifecycle events has to call them.
 */
package com.evnolin.android.arch.base.event;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity 生命周期回调，在系统回调之外增加了页面创建过程中的节点，按需重写
 */
public class SmartActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * super.onCreate() 之前
     */
    public void onBeforeCreate(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * setContentView() 之后
     */
    public void afterSetContentView(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * Empty like the others; override it to act once onCreate has fully finished.
     */
    @Override
    public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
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
