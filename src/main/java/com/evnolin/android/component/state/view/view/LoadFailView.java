/*
 * LOAD_FAIL state view whose whole root view is clickable. Each click passes LOAD_FAIL on to the
 * listener set on it.
 */
package com.evnolin.android.component.state.view.view;

import android.content.Context;
import android.view.View;

import com.evnolin.android.component.state.view.base.BaseClickStateView;
import com.evnolin.android.component.state.view.base.ViewStateEnum;
import com.evnolin.android.component.state.view.event.OnClickListener;

public class LoadFailView extends BaseClickStateView {
    public LoadFailView(View view) {
        super(view);
    }

    public LoadFailView(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public ViewStateEnum getState() {
        return ViewStateEnum.LOAD_FAIL;
    }

    @Override
    public void bindViewClickListener(OnClickListener listener) {
        // The listener received here is the forwarding one from BaseClickStateView, so a listener
        // set later through setListener is still reached.
        getView().setOnClickListener((View v) -> {
            listener.onClick(getState());
        });
    }
}
