/*
 * FrameLayout used as a state container, with touch dispatch and interception left to FrameLayout
 * unchanged.
 */
package com.evnolin.android.component.state.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class StateLayout extends FrameLayout {

    public StateLayout(Context context) {
        super(context);
        // Code-created instances get FrameLayout's default params, MATCH_PARENT both ways, so
        // ViewGroupUtil.swapLayoutParams finds an object to write into.
        setLayoutParams(generateDefaultLayoutParams());
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Uses the same default as the one-argument constructor; the two- and four-argument
        // constructors set none.
        setLayoutParams(generateDefaultLayoutParams());
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
}
