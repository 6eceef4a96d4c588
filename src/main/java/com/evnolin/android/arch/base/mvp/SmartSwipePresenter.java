package com.evnolin.android.arch.base.mvp;

/**
 * 有状态、可刷新的 Presenter
 *
 */
public interface SmartSwipePresenter extends SmartStatePresenter {
    /**
     * 刷新
     */
    void onRefresh();

}
