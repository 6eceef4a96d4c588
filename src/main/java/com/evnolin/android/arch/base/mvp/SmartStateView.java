package com.evnolin.android.arch.base.mvp;

/**
 * 有状态的View
 *
 */
public interface SmartStateView extends SmartView {
    /**
     * 显示加载失败
     */
    void showLoadFail();

    /**
     * 显示内容
     */
    void showContent();

    /**
     * 显示网络不可用
     */
    void showDiscoverNetwork();

    /**
     * 显示无网络
     */
    void showNoNetwork();

    /**
     * 显示空内容
     */
    void showEmpty();

    /**
     * 显示加载中
     */
    void showLoading();
}
