package com.evnolin.android.arch.base.page;

import com.evnolin.android.arch.base.mvp.SmartPresenter;

/**
 * The interface Smart page lifecycle.
 *
 * @param <T> the type parameter
 */
public interface SmartPageLifecycle<T extends SmartPresenter> {
    /**
     * 获取布局 ID
     *
     * @return 布局 ID layout id
     */
    int getLayoutId();

    /**
     * 创建 presenter
     *
     * @return the presenter
     */
    T createPresenter();

    /**
     * 获取presenter
     *
     * @return the presenter
     */
    T getPresenter();

    /**
     * 统一初始化
     */
    void initView();

    /**
     * 注册事件
     */
    void registerEvent();

    /**
     * 反注册事件
     */
    void unregisterEvent();
}
