/*
 * Adds pull-to-refresh to a stateful activity. initView wraps the activity's view group in a
 * SwipeView whose refresh calls the presenter's onRefresh, and the view methods forward to that
 * SwipeView. mSwipeView is null until initView runs.
 */
package com.evnolin.android.arch.base.page;

import android.view.View;

import com.evnolin.android.arch.base.mvp.SmartSwipePresenter;
import com.evnolin.android.arch.base.mvp.SmartSwipeView;
import com.evnolin.android.component.state.view.util.ViewGroupUtil;
import com.evnolin.android.component.swipe.view.SwipeView;

public abstract class SmartSwipeActivity<T extends SmartSwipePresenter> extends SmartStateActivity<T> implements SmartSwipeView {
    protected SwipeView mSwipeView;

    @Override
    public void initView() {
        mSwipeView = buildSwipeView(ViewGroupUtil.getActivityViewGroup(this)).build();
    }

    public SwipeView.Builder buildSwipeView(View view) {
        // Load-more starts disabled; setLoadMoreEnable can turn it on, though no load-more
        // callback is registered here.
        return SwipeView.with(view)
                .loadMoreEnable(false)
                .onRefresh(() -> getPresenter().onRefresh());
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        mSwipeView.setRefreshing(isRefreshing);
    }

    @Override
    public void setLoadingMore(boolean isLoadingMore) {
        mSwipeView.setLoadingMore(isLoadingMore);
    }

    @Override
    public void setRefreshEnable(boolean enable) {
        mSwipeView.setRefreshEnabled(enable);
    }

    @Override
    public void setLoadMoreEnable(boolean enable) {
        mSwipeView.setLoadMoreEnable(enable);
    }

    @Override
    public boolean isRefreshEnable() {
        // Both flags are read from the swipe layout, so they reflect its current setting rather
        // than a cached value.
        return mSwipeView.getSwipeLayout().isRefreshEnabled();
    }

    @Override
    public boolean isLoadMoreEnable() {
        return mSwipeView.getSwipeLayout().isLoadMoreEnabled();
    }
}
