/*
 * Turns vertical finger drags on this frame layout into nested-scroll events for an ancestor
 * acting as a NestedScrollingParent, through a NestedScrollingChildHelper created on first use. A
 * down event that no child consumes reaches onTouchEvent, which records the pointer and starts a
 * touch-type nested scroll. Each move then offers the finger delta to the parent first and
 * dispatches whatever the parent leaves as unconsumed scroll. Up and cancel stop the nested
 * scroll, and onInterceptTouchEvent also stops it on up while otherwise deferring to FrameLayout.
 */
package com.evnolin.android.component.swipe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedFrameLayout extends FrameLayout implements NestedScrollingChild2 {

    private static final String TAG = "NestedFrameLayout";
    private NestedScrollingChildHelper mScrollingChildHelper; // NestedScrollingChild 的帮助类
    private int mLastY; // 滑动的时候,用来记录上一次的位置
    private int mLastX;
    private int mActivePointerId = -1;
    private final int mOffsetInWindow[] = new int[2];
    private boolean mDebug;

    public NestedFrameLayout(Context context) {
        super(context);
    }

    public NestedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NestedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The helper starts out disabled, so without this startNestedScroll would return false; a
        // layout created in code never gets onFinishInflate and needs
        // setNestedScrollingEnabled(true) called on it.
        setNestedScrollingEnabled(true);
    }

    // 首先确定intercept的时候是否要进行处理
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // 按下时不拦截，子 View 仍能收到点击；没有子 View 处理时由 onTouchEvent 开始嵌套滑动
                break;
            case MotionEvent.ACTION_UP:
                // 结束之后,stop
                stopNestedScroll(ViewCompat.TYPE_TOUCH);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (mDebug) {
                    Log.d(TAG, "ACTION_DOWN");
                }
                // Only the first pointer is tracked; later pointers never replace it, and moves
                // use findPointerIndex to follow it.
                mActivePointerId = event.getPointerId(0);
                mLastX = (int) event.getX(0);
                mLastY = (int) event.getY(0);
                Log.d(TAG, "mLastY -->" + mLastY);
                // Returning this result means that when no ancestor accepts the vertical nested
                // scroll, the down is not consumed and this view gets no further events of that
                // gesture.
                return startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL,
                        ViewCompat.TYPE_TOUCH);
            case MotionEvent.ACTION_MOVE:
                if (mDebug) {
                    Log.d(TAG, "ACTION_MOVE");
                }
                final int activePointerId = mActivePointerId;
                if (activePointerId != -1) {
                    final int pointerIndex = event.findPointerIndex(activePointerId);
                    if (pointerIndex == -1) {
                        Log.e(TAG, "Invalid pointerId=" + activePointerId + " in onInterceptTouchEvent");
                        break;
                    }

                    // Adding 0.5f before the int cast rounds non-negative coordinates to the
                    // nearest pixel.
                    final int x = (int) (event.getX(pointerIndex) + 0.5f);
                    final int y = (int) (event.getY(pointerIndex) + 0.5f);
                    // Deltas are last minus current: a finger moving from y=320 to y=300 gives
                    // dy=20.
                    int dy = mLastY - y;
                    int dx = mLastX - x;
                    int[] consumed = new int[2];
                    // 分发给父 View ,让其优先处理
                    dispatchNestedPreScroll(dx, dy, consumed, mOffsetInWindow, ViewCompat.TYPE_TOUCH);
                    // The parent fills consumed with what it took; dy=20 with consumed[1]=15
                    // leaves dy=5 for the second dispatch.
                    dy -= consumed[1];
                    dx -= consumed[0];

                    // The helper writes how far this view moved on screen into mOffsetInWindow;
                    // subtracting it keeps the next delta from counting that movement, so y=300
                    // with an offset of -15 gives mLastY=315.
                    mLastX = x - mOffsetInWindow[0];
                    mLastY = y - mOffsetInWindow[1];

                    // This layout scrolls nothing itself, so it reports zero consumed and hands
                    // the whole remainder to the parent as unconsumed.
                    dispatchNestedScroll(0, 0, dx, dy, mOffsetInWindow, ViewCompat.TYPE_TOUCH);

                    // mOffsetInWindow now holds the movement caused by this second dispatch, which
                    // is removed as well.
                    mLastX -= mOffsetInWindow[0];
                    mLastY -= mOffsetInWindow[1];
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mDebug) {
                    Log.d(TAG, "ACTION_UP");
                }
                stopNestedScroll(ViewCompat.TYPE_TOUCH);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getScrollingChildHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return getScrollingChildHelper().startNestedScroll(axes, type);
    }

    /**
     * The type argument is ignored; the helper's no-argument call handles only the touch type, the
     * only type this class starts.
     */
    @Override
    public void stopNestedScroll(int type) {
        getScrollingChildHelper().stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return getScrollingChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    /**
     * Created on first use so every nested-scrolling method finds a helper regardless of the order
     * they are called in.
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (mScrollingChildHelper == null) {
            mScrollingChildHelper = new NestedScrollingChildHelper(this);
        }
        return mScrollingChildHelper;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }
}
