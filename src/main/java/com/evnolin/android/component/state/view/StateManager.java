/*
 * Wraps a target view in a StateLayout and switches which of six views is shown: loading, empty,
 * load-fail, no-network, discover-network or the target content. Builder.build() attaches the
 * container at the target (or around a target with no parent yet) and registers the target as a
 * ContentView. It then adds five state views built from their sv_ layouts, giving the shared click
 * listener to those that accept one. Each showX call shows the view whose state matches and hides
 * all the others.
 */
package com.evnolin.android.component.state.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evnolin.android.component.state.view.base.ClickStateView;
import com.evnolin.android.component.state.view.base.StateView;
import com.evnolin.android.component.state.view.base.ViewStateEnum;
import com.evnolin.android.component.state.view.event.OnClickListener;
import com.evnolin.android.component.state.view.util.ViewGroupUtil;
import com.evnolin.android.component.state.view.view.ContentView;
import com.evnolin.android.component.state.view.view.DiscoverNetworkView;
import com.evnolin.android.component.state.view.view.EmptyView;
import com.evnolin.android.component.state.view.view.LoadFailView;
import com.evnolin.android.component.state.view.view.LoadingView;
import com.evnolin.android.component.state.view.view.NoNetworkView;
import com.evnolin.android.component.state.view.view.StateLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态视图管理：用 StateLayout 包住目标视图，切换加载中、无数据、加载失败、无网络、发现网络和内容
 */
public class StateManager {

    private StateLayout mContainer;
    /**
     * Content first, then the five state views in build order; show() walks this whole list.
     */
    private List<StateView> mStateViews = new ArrayList<>();

    private StateManager(StateLayout container) {
        mContainer = container;
    }

    /**
     * 以 Activity 的内容视图为目标
     */
    public static Builder with(Activity activity) {
        // Call after setContentView. The first child of the view group becomes the target, and
        // with no child getChildAt returns null and build() cannot read its context.
        return new Builder(ViewGroupUtil.getActivityViewGroup(activity).getChildAt(0));
    }

    /**
     * 以指定视图为目标，可以还没有父容器
     */
    public static Builder with(View view) {
        return new Builder(view);
    }

    public ViewGroup getContainer() {
        return mContainer;
    }

    public void showLoading() {
        show(ViewStateEnum.LOADING);
    }

    public void showEmpty() {
        show(ViewStateEnum.EMPTY);
    }

    public void showLoadFail() {
        show(ViewStateEnum.LOAD_FAIL);
    }

    public void showContent() {
        show(ViewStateEnum.CONTENT);
    }

    public void showNoNetwork() {
        show(ViewStateEnum.NO_NETWORK);
    }

    public void showDiscoverNetwork() {
        show(ViewStateEnum.DISCOVER_NETWORK);
    }

    /**
     * Each registered view gets exactly one call, show or hide, so no previous state is needed.
     * For example, show(EMPTY) shows EmptyView and hides the content plus the other four.
     */
    private void show(ViewStateEnum state) {
        for (StateView stateView : mStateViews) {
            if (stateView.getState() == state) {
                stateView.show();
            } else {
                stateView.hide();
            }
        }
    }

    /**
     * Only ClickStateView instances take the listener, which may be null if
     * Builder.onClickListener was never called.
     */
    private void addStateView(StateView stateView, OnClickListener listener) {
        if (stateView instanceof ClickStateView) {
            ((ClickStateView) stateView).setListener(listener);
        }
        // 未显示前以 ViewStub 占位
        mContainer.addView(stateView.getView());
        mStateViews.add(stateView);
    }

    public static class Builder {
        private View mTargetView;
        private OnClickListener mListener;

        Builder(View targetView) {
            mTargetView = targetView;
        }

        public Builder onClickListener(OnClickListener listener) {
            mListener = listener;
            return this;
        }

        public StateManager build() {
            Context context = mTargetView.getContext();
            StateLayout container = new StateLayout(context);
            // The attachContainer overload depends on whether the target already has a parent;
            // with(View) allows one that has none yet.
            if (mTargetView.getParent() == null) {
                ViewGroupUtil.attachContainer(mTargetView, container);
            } else {
                ViewGroupUtil.attachContainer(mTargetView, true, container);
            }
            StateManager stateManager = new StateManager(container);
            // The target is only listed, not passed through addStateView, so it is not added to
            // the container again and never gets the click listener.
            stateManager.mStateViews.add(new ContentView(mTargetView));
            stateManager.addStateView(new LoadingView(context, R.layout.sv_loading), mListener);
            stateManager.addStateView(new EmptyView(context, R.layout.sv_empty), mListener);
            stateManager.addStateView(new LoadFailView(context, R.layout.sv_load_fail), mListener);
            stateManager.addStateView(new NoNetworkView(context, R.layout.sv_no_network), mListener);
            stateManager.addStateView(new DiscoverNetworkView(context, R.layout.sv_discover_network), mListener);
            return stateManager;
        }
    }
}
