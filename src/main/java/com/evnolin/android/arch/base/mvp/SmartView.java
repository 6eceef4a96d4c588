package com.evnolin.android.arch.base.mvp;

import android.app.Activity;

import com.trello.rxlifecycle3.LifecycleTransformer;

/**
 * 规范自定义的XXView接口要实现的方法
 * 就是我们平常写的各种XXActivity集成SmartActivity时要实现的接口方法
 * SmartActivity里做了默认实现
 *
 */
public interface SmartView {

    /**
     * 绑定声明周期
     *
     * @param <L>
     * @return
     */
    <L> LifecycleTransformer<L> bindToLifecycle();

    /**
     * 绑定销毁声明周期
     *
     * @param <L>
     * @return
     */
    <L> LifecycleTransformer<L> bindUntilDestroy();

    /**
     * 获取Activity引用
     *
     * @return
     */
    Activity getActivity();
}
