/*
 * Base fragment that creates its presenter on attach and inflates getLayoutId in onCreateView. In
 * onViewCreated it runs initView and registerEvent, then registers the presenter on SmartBus and
 * starts it. onDestroyView reverses the event and bus registrations, so these registrations follow
 * the view's lifetime rather than the fragment's.
 */
package com.evnolin.android.arch.base.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnolin.android.arch.base.app.Smart;
import com.evnolin.android.arch.base.bus.SmartBus;
import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.components.support.RxFragment;

/**
 * 基类 Fragment
 *
 */
public abstract class SmartFragment<T extends SmartPresenter> extends RxFragment implements SmartPageLifecycle<T> {


    private T mPresenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created in onAttach, so one presenter outlives any recreation of the view. After a
        // rebuild, onViewCreated registers and starts that same presenter again.
        mPresenter = createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        registerEvent();

        SmartBus.get().register(mPresenter);

        mPresenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unregisterEvent();

        SmartBus.get().unregister(mPresenter);
    }

    @Override
    public T getPresenter() {
        return mPresenter;
    }

    public <L> LifecycleTransformer<L> bindUntilDestroy() {
        return bindUntilEvent(FragmentEvent.DESTROY);
    }

    /**
     * Fragment隐藏或显示时触发此方法
     *
     * @param hidden 是否隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (Smart.getApp().getFragmentLifecycle() != null) {
            // Forwards hidden and shown changes to the app-wide fragment callback when one is set.
            Smart.getApp().getFragmentLifecycle().onFragmentHiddenChanged(getFragmentManager(), this, getContext());
        }
    }

}
