package com.evnolin.android.component.swipe.view.event;

/**
 * 加载更多监听器
 *
 */
public interface OnLoadMoreListener {

    /**
     * 加载更多
     */
    void onLoadMore();
}
