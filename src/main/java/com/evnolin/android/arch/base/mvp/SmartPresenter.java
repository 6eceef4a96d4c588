package com.evnolin.android.arch.base.mvp;

/**
 * 所有Presenter对象的基类
 *
 */
public interface SmartPresenter {

    /**
     * 启动
     */
    void start();

}
