/*
 * EMPTY state view with no click handling. It extends BaseStateView directly, so it only shows,
 * hides and returns its view, whether given or inflated from a layout.
 */
package com.evnolin.android.component.state.view.view;

import android.content.Context;
import android.view.View;

import com.evnolin.android.component.state.view.base.BaseStateView;
import com.evnolin.android.component.state.view.base.ViewStateEnum;

public class EmptyView extends BaseStateView {
    public EmptyView(View view) {
        super(view);
    }

    public EmptyView(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public ViewStateEnum getState() {
        return ViewStateEnum.EMPTY;
    }
}
