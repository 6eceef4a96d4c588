package com.evnolin.android.component.swipe.view.event;

/**
 * 加载失败监听器
 *
 */
public interface OnLoadFailListener {

    /**
     * 加载失败
     */
    void OnLoadFail();
}
