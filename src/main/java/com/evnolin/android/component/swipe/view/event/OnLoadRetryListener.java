package com.evnolin.android.component.swipe.view.event;

/**
 * 加载重试监听器
 *
 */
public interface OnLoadRetryListener {

    /**
     * 加载重试
     */
    void onLoadRetry();
}
