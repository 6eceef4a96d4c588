/*
 * DISCOVER_NETWORK state view that reports clicks with its state. The binding happens once, when
 * BaseClickStateView.getView first returns a real view.
 */
package com.evnolin.android.component.state.view.view;

import android.content.Context;
import android.view.View;

import com.evnolin.android.component.state.view.base.BaseClickStateView;
import com.evnolin.android.component.state.view.base.ViewStateEnum;
import com.evnolin.android.component.state.view.event.OnClickListener;

public class DiscoverNetworkView extends BaseClickStateView {
    public DiscoverNetworkView(View view) {
        super(view);
    }

    public DiscoverNetworkView(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public ViewStateEnum getState() {
        return ViewStateEnum.DISCOVER_NETWORK;
    }

    @Override
    public void bindViewClickListener(OnClickListener listener) {
        // This call runs the overridden getView, which bumps the count past 1 so no second binding
        // starts.
        getView().setOnClickListener((View v) -> {
            listener.onClick(getState());
        });
    }
}
