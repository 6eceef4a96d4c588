package com.evnolin.android.arch.base.mvp;

/**
 * 列表类型的presenter
 *
 */
public interface SmartListPresenter extends SmartStatePresenter {

    /**
     * 刷新
     */
    void onRefresh();

    /**
     * 加载更多
     */
    void onLoadMore();

    /**
     * 加载更多重试
     */
    void onLoadMoreRetry();

}
