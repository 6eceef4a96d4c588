/*
 * Names the stage an Activity has reached, one constant per callback from onCreate to onDestroy,
 * plus UNKNOWN for any other state.
 */
package com.evnolin.android.arch.base.model;

public enum  ActivityLifecycleEnum {

    /**
     * onCreate
     */
    CREATED,
    /**
     * onStart，此时可以从后台再转回前台
     */
    STARTED,
    /**
     * onResume,Activity在Paused之后再Resume时会走此回调
     */
    RESUMED,
    /**
     * onPause
     */
    PAUSED,
    /**
     * onStop
     */
    STOPED,
    /**
     * onDestroy
     */
    DESTROYED,
    /**
     * 未知状态，不需要关心
     */
    UNKNOWN;


}
