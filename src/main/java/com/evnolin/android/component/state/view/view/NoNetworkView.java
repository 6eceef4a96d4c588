/*
 * NO_NETWORK state view that answers clicks on its root view by reporting NO_NETWORK.
 */
package com.evnolin.android.component.state.view.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.evnolin.android.component.state.view.base.BaseClickStateView;
import com.evnolin.android.component.state.view.base.ViewStateEnum;
import com.evnolin.android.component.state.view.event.OnClickListener;

public class NoNetworkView extends BaseClickStateView {
	public NoNetworkView(View view) {
		super(view);
	}

	public NoNetworkView(Context context, @LayoutRes int layoutResId) {
		super(context, layoutResId);
	}

	@Override
	public ViewStateEnum getState() {
		return ViewStateEnum.NO_NETWORK;
	}

	@Override
	public void bindViewClickListener(OnClickListener listener) {
		// Replaces any click listener already on the root view, since a View holds only one;
		// setOnClickListener also makes the view clickable.
		getView().setOnClickListener((View v)->{
			listener.onClick(getState());
		});
	}
}
