package com.evnolin.android.arch.base.event;

/**
 * 前台/后台的监听
 */
public interface AppLifecycleListener {

    /**
     * 从后台切回到前台时调用此方法
     */
    void onIntoForeground();

    /**
     * 从前台切到后台时调用此方法
     */
    void onIntoBackground();
}
