package com.evnolin.android.arch.base.mvp;

import android.view.View;

import com.evnolin.android.component.swipe.view.SwipeView;

import java.util.List;

/**
 * 列表类型的view
 *
 */
public interface SmartListView extends SmartStateView {

    /**
     * 是否需要首次刷新，默认 true
     *
     * @return
     */
    boolean showFirstRefresh();

    /**
     * 首次刷新，默认会调用刷新接口
     *
     */
    void startFirstRefresh();

    /**
     * 刷新列表
     *
     * @param items
     */
    void refreshList(List<?> items);

    /**
     * 加载更多
     *
     * @param items
     * @param positionStart
     * @param count
     */
    void loadMoreList(List<?> items, int positionStart, int count);

    /**
     * 设置刷新状态
     *
     * @param result true: 正在刷新; false: 刷新完成
     */
    void setRefreshing(boolean result);

    /**
     * 设置正在使用更多数据
     *
     * @param result true: 正在加载; false: 加载完成
     */
    void setLoadingMore(boolean result);

    /**
     * 设置是否可以刷新
     *
     * @param result true: 可以刷新; false: 不能刷新
     */
    void setRefreshEnable(boolean result);

    /**
     * 设置是否可以加载更多
     *
     * @param result true: 可以加载更多; false: 不能加载更多
     */
    void setLoadMoreEnable(boolean result);

    /**
     * 加载更多失败
     */
    void onLoadMoreFail();

    /**
     * 加载更多还原状态
     */
    void onLoadMoreRest();

    /**
     * 加载更多成功
     *
     * @param result true: 能继续加载更多; false: 不能再加载更多了
     */
    void onLoadMoreSuccess(boolean result);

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

    /**
     * These mirror the RecyclerView.Adapter notifications. Positions index the full list given to
     * setItems or refreshList, which ends with a LoadMore item while load-more is enabled.
     */
    void notifyItemChanged(int position);

    void notifyItemRangeChanged(int positionStart, int itemCount);

    void notifyItemChanged(int position, Object payload);

    void notifyItemRangeChanged(int positionStart, int itemCount, Object payload);

    void notifyItemInserted(int position);

    void notifyItemRangeInserted(int positionStart, int itemCount);

    void notifyItemRemoved(int position);

    void notifyItemRangeRemoved(int positionStart, int itemCount);

    /**
     * Use this when a change can't be given as a range; every visible item is rebound.
     */
    void notifyDataSetChanged();

    /**
     * 设置items
     *
     * @param items
     */
    void setItems(List<?> items);

    /**
     * 构建
     *
     * @param container
     * @return
     */
    SwipeView.Builder buildSwipeView(View container);
}
