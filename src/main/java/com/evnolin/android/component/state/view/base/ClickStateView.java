/*
 * Lets a state view forward clicks: bindViewClickListener hooks a listener to the view, and
 * setListener stores the listener that clicks go to.
 */
package com.evnolin.android.component.state.view.base;

import com.evnolin.android.component.state.view.event.OnClickListener;

/**
 * 可响应点击时间的状态View
 */
public interface ClickStateView {

    void bindViewClickListener(OnClickListener listener);

    void setListener(OnClickListener listener);
}
