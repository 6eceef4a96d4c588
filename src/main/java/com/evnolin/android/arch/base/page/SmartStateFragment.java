/*
 * Fragment counterpart of the stateful page. onCreateView wraps whatever view SmartFragment
 * creates in a StateManager and returns the manager's container, so the state screens sit around
 * the page layout. Subclasses that build their own view tree skip this and pass their manager in
 * through setStateManager. Taps on the fail or network screens call the presenter's retryLoad.
 */
package com.evnolin.android.arch.base.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnolin.android.arch.base.mvp.SmartStatePresenter;
import com.evnolin.android.arch.base.mvp.SmartStateView;
import com.evnolin.android.component.state.view.StateManager;
import com.evnolin.android.component.state.view.base.ViewStateEnum;
import com.evnolin.android.component.state.view.event.OnClickListener;

/**
 * 有状态页面 Fragment
 */
public abstract class SmartStateFragment<T extends SmartStatePresenter> extends SmartFragment<T> implements SmartStateView, OnClickListener {
    private StateManager mStateManager;

    /**
     * 以父类创建的视图为目标建立状态管理器，返回其容器
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the saved instance state
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view is the state container, not the view from super, so the fragment's
        // root is the wrapper that switches between content and state screens.
        mStateManager = buildStateView(super.onCreateView(inflater, container, savedInstanceState)).onClickListener(this).build();
        return mStateManager.getContainer();
    }

    /**
     * 布局加载后调用.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Gets state manager.
     *
     * @return the state manager
     */
    public StateManager getStateManager() {
        return mStateManager;
    }

    /**
     * Sets state manager.
     *
     * @param stateManager the state manager
     */
    protected void setStateManager(StateManager stateManager) {
        // Used by subclasses that override onCreateView without calling this one; the show methods
        // need a manager set by one of these two paths.
        mStateManager = stateManager;
    }

    /**
     * 指定要展示状态视图的目标视图 可重写
     *
     * @param view 目标View，默认为 onCreateView 中创建的视图
     * @return StateManager Builder
     */
    protected StateManager.Builder buildStateView(View view) {
        return StateManager.with(view);
    }

    @Override
    public void showLoading() {
        // Throws NullPointerException if called before a manager has been set.
        mStateManager.showLoading();
    }

    @Override
    public void showEmpty() {
        mStateManager.showEmpty();
    }

    @Override
    public void showLoadFail() {
        mStateManager.showLoadFail();
    }

    @Override
    public void showContent() {
        mStateManager.showContent();
    }

    @Override
    public void showNoNetwork() {
        mStateManager.showNoNetwork();
    }

    @Override
    public void showDiscoverNetwork() {
        mStateManager.showDiscoverNetwork();
    }

    @Override
    public void onClick(ViewStateEnum state) {
        // A load failure and a network recovery both retry; other states do nothing.
        switch (state) {
            /**
             *  加载错误
             */
            case LOAD_FAIL: {
                getPresenter().retryLoad();
                break;
            }
            /**
             *  网络发生变化
             */
            case DISCOVER_NETWORK: {
                getPresenter().retryLoad();
                break;
            }
            default: {

                break;
            }
        }

    }
}
