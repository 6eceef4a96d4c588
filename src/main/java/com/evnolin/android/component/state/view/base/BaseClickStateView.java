/*
 * Adds click handling to a state view. The first time getView returns a real view, a click
 * listener is bound once through the subclass's bindViewClickListener. Each click then forwards
 * the view's state to the listener that setListener last stored.
 */
package com.evnolin.android.component.state.view.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.evnolin.android.component.state.view.event.OnClickListener;

public abstract class BaseClickStateView extends BaseStateView implements ClickStateView {

    private OnClickListener mListener;

    public BaseClickStateView(View view) {
        super(view);
    }

    public BaseClickStateView(Context context, @LayoutRes int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public View getView() {
        final View view = super.getView();
        // The count is 1 only on the first call after a real view exists. The subclass's bind
        // calls getView again, which raises the count to 2, so binding neither recurses nor
        // repeats.
        if(getViewCount()==1){
            // 点击时才取当前的 listener，未设置时不响应
            bindViewClickListener(state -> {
                if (mListener != null) {
                    mListener.onClick(state);
                }
            });
        }
        return view;
    }

}
