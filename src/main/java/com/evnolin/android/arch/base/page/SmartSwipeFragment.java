/*
 * Builds a fragment view nested as container, then swipe view, then state container, then page
 * layout, with pull-to-refresh calling the presenter's onRefresh and load-more off. It replaces
 * SmartStateFragment's onCreateView and installs its own state manager through setStateManager.
 * The remaining methods forward to the SwipeView.
 */
package com.evnolin.android.arch.base.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnolin.android.arch.base.R;
import com.evnolin.android.arch.base.mvp.SmartSwipePresenter;
import com.evnolin.android.arch.base.mvp.SmartSwipeView;
import com.evnolin.android.component.state.view.StateManager;
import com.evnolin.android.component.swipe.view.SwipeView;

public abstract class SmartSwipeFragment<T extends SmartSwipePresenter> extends SmartStateFragment<T> implements SmartSwipeView {
    protected SwipeView mSwipeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.smart_fragment_container, container, false);
        // Inflated against rootView so it gets that parent's layout params, then added explicitly
        // on the next line.
        View view = inflater.inflate(getLayoutId(), rootView, false);
        rootView.addView(view);

        // The state manager targets the page layout, and the swipe view wraps that manager's
        // container.
        StateManager stateManager = buildStateView(view).onClickListener(this).build();
        setStateManager(stateManager);
        mSwipeView = buildSwipeView(stateManager.getContainer()).build();
        // Unlike SmartListFragment, nothing is cached: each call builds a new view tree and a new
        // SwipeView.
        return rootView;
    }

    public SwipeView.Builder buildSwipeView(View view) {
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
        return mSwipeView.getSwipeLayout().isRefreshEnabled();
    }

    @Override
    public boolean isLoadMoreEnable() {
        return mSwipeView.getSwipeLayout().isLoadMoreEnabled();
    }
}
