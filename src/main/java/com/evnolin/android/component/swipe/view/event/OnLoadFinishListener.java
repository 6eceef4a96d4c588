package com.evnolin.android.component.swipe.view.event;

/**
 * 加载完成监听器
 *
 */
public interface OnLoadFinishListener {

    /**
     * 是否加载完成
     *
     * @return 是否加载完成
     */
    boolean isFinish();
}
