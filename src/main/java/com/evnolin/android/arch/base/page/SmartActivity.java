/*
 * Base activity that creates its presenter, sets the layout and registers the presenter on
 * SmartBus during onCreate, then starts the presenter. onDestroy undoes the bus and
 * fragment-callback registrations. App-wide hooks held by Smart.getApp() are called at fixed
 * points, and each call is guarded by a null check. These hooks are the activity lifecycle
 * listeners, one fragment lifecycle callback and a touch listener. Subclasses supply
 * createPresenter, getLayoutId, initView and the event registration methods.
 */
package com.evnolin.android.arch.base.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.evnolin.android.arch.base.app.Smart;
import com.evnolin.android.arch.base.bus.SmartBus;
import com.evnolin.android.arch.base.event.SmartActivityLifecycle;
import com.evnolin.android.arch.base.mvp.SmartPresenter;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * 基类 Activity
 */
public abstract class SmartActivity<T extends SmartPresenter> extends RxAppCompatActivity implements SmartPageLifecycle<T> {

    private T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These listeners run before super.onCreate, so they act before the framework part of
        // onCreate.
        if (Smart.getApp().getActivityLifecycles() != null) {
            for (SmartActivityLifecycle activityLifecycle : Smart.getApp().getActivityLifecycles()) {
                activityLifecycle.onBeforeCreate(this, savedInstanceState);
            }
        }
        super.onCreate(savedInstanceState);

        // The presenter is created before the layout, so initView can already reach it. start
        // below dereferences it, so createPresenter must not return null.
        mPresenter = createPresenter();

        // A layout id of -1 skips setContentView, afterSetContentView, its listeners and initView.
        if(getLayoutId() != -1){
            setContentView(getLayoutId());
            afterSetContentView();
            if (Smart.getApp().getActivityLifecycles() != null) {
                for (SmartActivityLifecycle activityLifecycle : Smart.getApp().getActivityLifecycles()) {
                    activityLifecycle.afterSetContentView(this, savedInstanceState);
                }
            }
            initView();
        }
        registerEvent();

        // 注册事件
        SmartBus.get().register(mPresenter);

        // Passing true registers the callback recursively, so it also sees fragments in child
        // fragment managers.
        if (Smart.getApp().getFragmentLifecycle() != null) {
            // 注册 Fragment 生命周期回调
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(Smart.getApp().getFragmentLifecycle(), true);
        }

        // The presenter starts last, after the view, the events and the bus registration are in
        // place.
        mPresenter.start();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // These listeners are notified only after super.onPostCreate has finished.
        if (Smart.getApp().getActivityLifecycles() != null) {
            for (SmartActivityLifecycle activityLifecycle : Smart.getApp().getActivityLifecycles()) {
                activityLifecycle.onActivityPostCreated(this, savedInstanceState);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the bus and fragment callbacks that onCreate registered, so the presenter does
        // not stay on the bus after the activity is destroyed.
        super.onDestroy();
        unregisterEvent();

        // 取消事件
        SmartBus.get().unregister(mPresenter);

        if (Smart.getApp().getFragmentLifecycle() != null) {
            // 取消 Fragment 生命周期回调
            getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(Smart.getApp().getFragmentLifecycle());
        }
    }

    /**
     * 将布局跟 setContentView() 分开，提供重载方法在setContentView()之后做些事情
     */
    protected void afterSetContentView() {
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public T getPresenter() {
        return mPresenter;
    }

    public <L> LifecycleTransformer<L> bindUntilDestroy() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    /**
     * Runs normal dispatch first and passes its result to the app's touch listener. The listener
     * only observes: the method always returns the framework's result.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //先拿到父类处理的值
        boolean handleByBaseClazz = super.dispatchTouchEvent(ev);
        if (Smart.getApp().getTouchEventListener() != null) {
            Smart.getApp().getTouchEventListener().dispatchTouchEvent(this, ev, handleByBaseClazz);
        }
        //返回父类的值
        return handleByBaseClazz;
    }

    /**
     * 点击事件时调用
     * 只要视图树上的 View 不处理 onTouch（返回true）事件，SmartActivity就会接收
     * 当手指摸屏幕时，系统会产生如下信息：
     * ACTION_DOWN→ACTION_MOVE→ACTION_MOVE→…→ACTION_MOVE→ACTION_UP。
     * dispatchTouchEvent 是事件分发，onTouchEvent 负责事件消耗。
     * 大概流程是先由事件到达 dispatchTouchEvent() 方法，然后调用 onTouchEvent() 方法消耗事件，如果返回 false，表示该事件没处理，则会回传给父元素 dispatchTouchEvent()。
     * 如果回传回去，父元素的 onTouchEvent() 没有处理好(默认处理false)，那么将回传给最外层的 Activity，如果 activity 还不处理，那么事件就被抛弃。
     * 子View处理Touch事件，换句话说，其实是所有View在dispatchTouchEvent() 里面做了判断，当然从大的角度看整个 Activity 也是一样的，
     * 只要有视图树上的 dispatchTouchEvent 在做事件的消耗，均就会被dispatchTouchEvent()拦截。
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {//什么样的事件视为点击？ 一次完整的touch事件流分别为：ACTION_DOWN(按下)消息，若干次ACTION_MOVE(移动)消息，单次ACTION_UP(抬起)消息。
        return super.onTouchEvent(event);
    }
}
