package com.evnolin.android.arch.base.model;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Activity的生命周期信息
 */
public class ActivityInfo {


    /**
     * 当前活动<br>
     * 弱引用避免泄露，切勿使用强引用，否则容易发生内存泄露
     */

    public WeakReference<Activity> activityRef;

    /**
     * 当前Activity的生命周期
     */
    public ActivityLifecycleEnum activityLifecycle;

}
