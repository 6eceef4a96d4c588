package com.evnolin.android.component.swipe.view.footer;

import android.view.View;

import com.evnolin.android.component.swipe.view.event.OnLoadMoreListener;

/**
 * 底部状态样式
 *
 */
public interface StateFooter {

    /**
     * 显示加载更多
     */
    void showLoadMore();

    /**
     * 显示正在加载
     */
    void showLoading();

    /**
     * 显示加载完成，已经到底了
     */
    void showLoadFinish();

    /**
     * 显示加载失败
     */
    void showLoadFail();

    /**
     * 重试
     */
    void setLoadRetryClickListener(View.OnClickListener listener);

    /**
     * 加载更多
     */
    void setLoadMoreClickListener(View.OnClickListener listener);

    /**
     * 滚动到底部监听
     */
    void setOnLoadMoreListener(OnLoadMoreListener listener);
}
