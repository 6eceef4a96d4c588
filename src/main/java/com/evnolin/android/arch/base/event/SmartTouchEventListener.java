package com.evnolin.android.arch.base.event;

import android.app.Activity;
import android.view.MotionEvent;

/**
 *
 * 监听 dispatchTouchEvent
 */
public interface SmartTouchEventListener {
    /**
     * 事件分发
     *
     * @param activity          SmartActivity
     * @param event             事件
     * @param originalDispatchResult 父类 dispatchTouchEvent 的返回值
     */
    void dispatchTouchEvent(Activity activity, MotionEvent event, boolean originalDispatchResult);
}
