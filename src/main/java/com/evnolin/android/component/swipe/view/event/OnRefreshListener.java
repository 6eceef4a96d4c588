package com.evnolin.android.component.swipe.view.event;

/**
 * 刷新监听器
 *
 */
public interface OnRefreshListener {

    /**
     * 刷新数据
     */
    void onRefresh();
}
