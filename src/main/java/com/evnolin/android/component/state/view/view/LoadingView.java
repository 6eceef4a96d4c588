/*
 * LOADING state view with no click response. Like EmptyView, it inherits lazy inflation and
 * show/hide from BaseStateView and only supplies its state.
 */
package com.evnolin.android.component.state.view.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.evnolin.android.component.state.view.base.BaseStateView;
import com.evnolin.android.component.state.view.base.ViewStateEnum;

public class LoadingView extends BaseStateView {
	public LoadingView(View view) {
		super(view);
	}

	public LoadingView(Context context, @LayoutRes int layoutResId) {
		super(context, layoutResId);
	}

	@Override
	public ViewStateEnum getState() {
		return ViewStateEnum.LOADING;
	}
}
