/*
 * Gives an activity loading, empty, fail, content and network state screens through a
 * StateManager, and turns taps on those screens into presenter retries. The manager is built in
 * afterSetContentView, so every show method needs the content view to be set first.
 */
package com.evnolin.android.arch.base.page;

import com.evnolin.android.arch.base.mvp.SmartStatePresenter;
import com.evnolin.android.arch.base.mvp.SmartStateView;
import com.evnolin.android.component.state.view.StateManager;
import com.evnolin.android.component.state.view.base.ViewStateEnum;
import com.evnolin.android.component.state.view.event.OnClickListener;

/**
 * 有状态页面 Activity
 */
public abstract class SmartStateActivity<T extends SmartStatePresenter> extends SmartActivity<T> implements SmartStateView, OnClickListener {
    /**
     * Null until afterSetContentView runs.
     */
    private StateManager mStateManager;

    /**
     * 布局加载后调用，创建状态管理器
     */
    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        // Built after super so that the target from buildStateView exists; registering this
        // activity as the listener routes state-screen taps to onClick.
        mStateManager = buildStateView().onClickListener(this).build();
    }

    public StateManager getStateManager() {
        return mStateManager;
    }

    /**
     * 指定要展示状态视图的目标视图 可重写
     *
     * @return StateManager Builder，默认以当前 Activity 为目标
     */
    protected StateManager.Builder buildStateView() {
        return StateManager.with(this);
    }

    @Override
    public void showLoading() {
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
        // Both a load failure and a network recovery retry through the presenter; other states are
        // ignored.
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
