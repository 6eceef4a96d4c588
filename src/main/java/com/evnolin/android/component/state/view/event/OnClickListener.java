package com.evnolin.android.component.state.view.event;

import com.evnolin.android.component.state.view.base.ViewStateEnum;

/**
 * 点击响应事件的接口
 */

public interface OnClickListener {


    /**
     * 响应点击事件
     *
     * @param state 点击事件的状态 enum类ViewStateEnum
     */
    void onClick(ViewStateEnum state);
}
