/*
 * Shared contract for every state view: show, hide, report its state and give its view.
 */
package com.evnolin.android.component.state.view.base;

import android.view.View;

/**
 * 状态View接口
 */
public interface StateView {

    void show();

    void hide();

    ViewStateEnum getState();

    /**
     * 获取stateView对应的View
     */
    View getView();
}
