package com.evnolin.android.arch.base.mvp;

/**
 * 有状态、可刷新的 View
 *
 */
public interface SmartSwipeView extends SmartStateView {
    /**
     * 展示数据
     *
     * @param data
     */
    void showData(Object data);

    /**
     * 设置刷新状态
     *
     * @param result true: 正在刷新; false: 刷新完成
     */
    void setRefreshing(boolean result);

    /**
     * 设置刷新加载更多
     *
     * @param result true: 正在刷新; false: 刷新完成
     */
    void setLoadingMore(boolean result);

    /**
     * 设置是否可以刷新
     *
     * @param result
     */
    void setRefreshEnable(boolean result);

    /**
     * 设置是否可以加载更多
     *
     * @param result
     */
    void setLoadMoreEnable(boolean result);

    /**
     * 刷新是否可用
     *
     * @return
     */
    boolean isRefreshEnable();

    /**
     * 加载更多是否可用
     *
     * @return
     */
    boolean isLoadMoreEnable();
}
