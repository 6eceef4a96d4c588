package com.evnolin.android.component.swipe.view.footer;

/**
 * 底部加载状态提示
 *
 */
public interface FooterLoadStrategy {

    /**
     * 状态重置
     */
    void onResetState();

    /**
     * 加载更多成功
     *
     * @param isFinish 是否加载完
     */
    void onLoadSuccess(boolean isFinish);

    /**
     * 加载失败
     */
    void onLoadFail();

    /**
     * 正在加载中
     *
     * @param isLoad true 进入加载中状态，false 重置状态
     */
    void setLoadingMore(boolean isLoad);
}
