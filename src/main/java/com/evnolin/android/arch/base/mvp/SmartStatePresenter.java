package com.evnolin.android.arch.base.mvp;

/**
 * 有状态的 Presenter
 *
 */
public interface SmartStatePresenter extends SmartPresenter {
    /**
     * 重新加载
     */
    void retryLoad();
}
