/*
 * A ViewGroup that shifts a target content view vertically by mOffset to reveal a refresh header
 * when pulled down or a load-more footer when pushed up. A gesture runs
 * onInterceptTouchEvent/onTouchEvent → startSwipe (claims the drag past touch slop when the
 * content cannot scroll further that way) → swipe (offset = half the finger distance) → release
 * (start refresh/load or spring back). Touch and setRefreshing/setLoadingMore share mStatus,
 * mOffset and the ValueAnimator. Every offset change goes through moveTo, which lays out the
 * children by style and reports to a SwipeTrigger header or footer. complete() animates to 0 and
 * then calls onReset on that view.
 */
package com.evnolin.android.component.swipe.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.view.ScrollingView;

import com.evnolin.android.component.swipe.view.event.OnLoadMoreListener;
import com.evnolin.android.component.swipe.view.event.OnRefreshListener;
import com.evnolin.android.component.swipe.view.event.SwipeLoadMoreTrigger;
import com.evnolin.android.component.swipe.view.event.SwipeRefreshTrigger;
import com.evnolin.android.component.swipe.view.event.SwipeTrigger;

/**
 * 下拉刷新、上拉加载更多容器：头部、目标视图（内容）、底部
 * <p>
 * 头部/底部样式：0 与内容一起移动；1 盖在内容上滑入，内容不动；2 固定在内容下方，内容移开后露出；3 同 2，并拉伸填满露出的区域
 * 底部样式 4：底部排在内容下方，由 StateFooterFlowLoadStrategy 显示/隐藏；5：底部不放入本容器，由 LoadMoreViewBinder 作为列表最后一项显示
 */
public class SwipeLayout extends ViewGroup {

    // 状态：大于 0 为下拉刷新，小于 0 为上拉加载更多
    private static final int STATUS_DEFAULT = 0;
    /**
     * Each direction goes from swiping to release-ready once pulled past the header or footer
     * height, then to active on release; releasing earlier returns to DEFAULT.
     */
    private static final int STATUS_SWIPING_TO_REFRESH = 1;
    private static final int STATUS_RELEASE_TO_REFRESH = 2;
    private static final int STATUS_REFRESHING = 3;
    private static final int STATUS_SWIPING_TO_LOAD_MORE = -1;
    private static final int STATUS_RELEASE_TO_LOAD_MORE = -2;
    private static final int STATUS_LOADING_MORE = -3;

    // 内容移动距离 = 手指移动距离 * DRAG_RATIO
    private static final float DRAG_RATIO = 0.5f;
    /**
     * Duration in milliseconds of every scrollTo animation, whether settling into refresh or load,
     * or returning to 0.
     */
    private static final int SCROLL_DURATION = 200;

    // 头部/底部没有实现 SwipeTrigger 时使用
    private static final SwipeTrigger NO_TRIGGER = new SwipeTrigger() {
        @Override
        public void onPrepare() {
        }

        @Override
        public void onMove(int y, boolean isComplete, boolean automatic) {
        }

        @Override
        public void onRelease() {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onReset() {
        }
    };

    private View mHeaderView;
    private View mFooterView;
    private View mTargetView;
    /**
     * Styles pick the branch in layoutChildren and the child index in replaceChild. Footer styles
     * 4 and 5 are never dragged.
     */
    private int mHeaderStyle;
    private int mFooterStyle;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    /**
     * Both start false, so no drag begins until the owner enables it. setRefreshing and
     * setLoadingMore do not check them.
     */
    private boolean mRefreshEnabled;
    private boolean mLoadMoreEnabled;

    private int mStatus = STATUS_DEFAULT;
    // 内容偏移：大于 0 为头部拉出的距离，小于 0 为底部推出的距离
    private int mOffset;
    // 由代码开始，而不是手指
    private boolean mAutomatic;
    // 已完成，正在回弹
    private boolean mComplete;
    // 回弹结束后要重置的头部或底部
    private View mResetView;
    /**
     * Only one animation runs at a time: scrollTo, prepare and setLoadMoreReset cancel the current
     * one first. Cancel also fires its end listener, and so reset().
     */
    private ValueAnimator mAnimator;
    /**
     * Set at ACTION_DOWN, then moved to the drag start, so the offset begins at 0 instead of
     * jumping by the slop.
     */
    private float mDownY;
    private final int mTouchSlop;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mTargetView) {
                measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
            }
        }
        if (mTargetView != null) {
            // 样式 4：内容让出底部的高度
            int footerHeight = mFooterStyle == 4 && mFooterView != null && mFooterView.getVisibility() != GONE ? mFooterView.getMeasuredHeight() : 0;
            // Example: a 1000 px spec with a visible 120 px style-4 footer gives the target 880
            // px, leaving room for the footer beneath it. The parent's spec mode is kept.
            int height = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - footerHeight);
            measureChild(mTargetView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        if (mTargetView != null) {
            // Only style 1 keeps the content still. The direction picks whose style applies, so
            // mOffset 150 with header style 0 puts the target top at paddingTop + 150.
            int targetTop = (mOffset > 0 ? mHeaderStyle : mFooterStyle) == 1 ? top : top + mOffset;
            layoutChild(mTargetView, targetTop, targetTop + mTargetView.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            // With pulled 150 and header height 200: style 2 sits at top..top+200 behind the
            // content, style 3 spans top..top+150, and other styles sit at top-50..top+150, their
            // bottom edge following the content.
            int pulled = Math.max(mOffset, 0);
            int height = mHeaderView.getMeasuredHeight();
            if (mHeaderStyle == 2) {
                layoutChild(mHeaderView, top, top + height);
            } else if (mHeaderStyle == 3) {
                layoutChild(mHeaderView, top, top + pulled);
            } else {
                layoutChild(mHeaderView, top - height + pulled, top + pulled);
            }
        }
        // A style-5 footer is never added to this layout, so the parent check skips it.
        if (mFooterView != null && mFooterView.getParent() == this) {
            int pushed = Math.max(-mOffset, 0);
            int height = mFooterView.getMeasuredHeight();
            if (mFooterStyle == 2) {
                layoutChild(mFooterView, bottom - height, bottom);
            } else if (mFooterStyle == 3) {
                layoutChild(mFooterView, bottom - pushed, bottom);
            } else if (mFooterStyle == 4) {
                // Style 4 ignores the offset and sits directly under the target, which onMeasure
                // shortened by the footer height.
                layoutChild(mFooterView, mTargetView.getBottom(), mTargetView.getBottom() + height);
            } else {
                // The footer top follows the content bottom: pushed 80 with height 120 lays it at
                // bottom-80..bottom+40.
                layoutChild(mFooterView, bottom - pushed, bottom - pushed + height);
            }
        }
    }

    private void layoutChild(View child, int top, int bottom) {
        // Width is the measured width from the left padding. The caller sets the vertical extent,
        // which for style 3 differs from the measured height.
        child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), bottom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the position is recorded; children still get the event and handle taps and
                // scrolls until startSwipe claims a move.
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes over the gesture: later events go to onTouchEvent, and the
                // child receives ACTION_CANCEL.
                return startSwipe(ev.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Also reached when no child took ACTION_DOWN. swipe does nothing while status is
                // DEFAULT, so moves within the slop change nothing.
                if (!startSwipe(ev.getY())) {
                    swipe(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is handled like UP, so an interrupted drag past the threshold still
                // starts a refresh or load.
                release();
                break;
        }
        // 内容不处理按下时，由本容器接收后续事件
        return true;
    }

    /**
     * 内容在原位时，下拉且内容已到顶、或上拉且内容已到底（底部样式 0-3）开始拖动
     */
    private boolean startSwipe(float y) {
        float dy = y - mDownY;
        boolean down = dy > 0;
        // A drag is refused while a refresh, load or drag is in progress, while the offset is not
        // yet back to 0, within the slop, when the content can still scroll that way, or for
        // footer styles 4 and 5. Example: slop 16 and dy = +20 on a list at its top with refresh
        // enabled starts a pull.
        if (mStatus != STATUS_DEFAULT || mOffset != 0 || Math.abs(dy) <= mTouchSlop || (down
                ? !mRefreshEnabled || mHeaderView == null || canScroll(mTargetView, -1)
                : !mLoadMoreEnabled || mFooterView == null || mFooterStyle > 3 || canScroll(mTargetView, 1))) {
            return false;
        }
        // prepare cancels any return animation still running, whose end resets the previous view,
        // before telling the new trigger.
        prepare(down ? mHeaderView : mFooterView, false);
        mStatus = down ? STATUS_SWIPING_TO_REFRESH : STATUS_SWIPING_TO_LOAD_MORE;
        // Rebasing here makes the first swipe offset 0 rather than half the slop.
        mDownY = y;
        return true;
    }

    private void swipe(float y) {
        // A finger 300 px below mDownY gives offset 150. With a 120 px header that is
        // RELEASE_TO_REFRESH; with a 200 px header it stays SWIPING.
        int offset = (int) ((y - mDownY) * DRAG_RATIO);
        if (mStatus == STATUS_SWIPING_TO_REFRESH || mStatus == STATUS_RELEASE_TO_REFRESH) {
            // Clamped so dragging back past the start rests at 0 instead of turning a pull into a
            // push.
            offset = Math.max(offset, 0);
            mStatus = offset >= mHeaderView.getMeasuredHeight() ? STATUS_RELEASE_TO_REFRESH : STATUS_SWIPING_TO_REFRESH;
            moveTo(offset);
        } else if (mStatus == STATUS_SWIPING_TO_LOAD_MORE || mStatus == STATUS_RELEASE_TO_LOAD_MORE) {
            // Mirror of the refresh branch: offsets are negative and compared with the footer
            // height.
            offset = Math.min(offset, 0);
            mStatus = -offset >= mFooterView.getMeasuredHeight() ? STATUS_RELEASE_TO_LOAD_MORE : STATUS_SWIPING_TO_LOAD_MORE;
            moveTo(offset);
        }
    }

    /**
     * 松手：超过头部/底部高度则刷新/加载更多，否则回弹
     */
    private void release() {
        if (mStatus == STATUS_RELEASE_TO_REFRESH) {
            trigger(mHeaderView).onRelease();
            refresh();
        } else if (mStatus == STATUS_RELEASE_TO_LOAD_MORE) {
            trigger(mFooterView).onRelease();
            loadMore();
        } else if (mStatus == STATUS_SWIPING_TO_REFRESH || mStatus == STATUS_SWIPING_TO_LOAD_MORE) {
            View view = mStatus > 0 ? mHeaderView : mFooterView;
            mStatus = STATUS_DEFAULT;
            scrollTo(0, view);
        }
    }

    /**
     * 目标视图或其中可见的子视图能否在该方向滚动（目标常是包着列表的容器；列表自己回答，不看它的行）
     */
    private static boolean canScroll(View view, int direction) {
        // Direction -1 asks whether the view can still scroll toward its top, and 1 toward its
        // bottom.
        if (view.canScrollVertically(direction)) {
            return true;
        }
        // A ScrollingView such as RecyclerView answers for itself. A plain container is searched
        // depth first through its visible children.
        if (view instanceof ViewGroup && !(view instanceof ScrollingView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static SwipeTrigger trigger(View view) {
        // Header and footer need not implement SwipeTrigger. A null view also gets NO_TRIGGER,
        // since instanceof is false for null.
        return view instanceof SwipeTrigger ? (SwipeTrigger) view : NO_TRIGGER;
    }

    private void prepare(View view, boolean automatic) {
        // 结束上次的回弹（先重置），再开始
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Kept for later onMove calls: setRefreshing passes true, touch passes false.
        mAutomatic = automatic;
        trigger(view).onPrepare();
    }

    private void refresh() {
        // Set before scrolling so every animated moveTo targets the header.
        mStatus = STATUS_REFRESHING;
        // Settles at exactly the header height, with no view to reset afterwards.
        scrollTo(mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight(), null);
        // The header trigger is told before the listener, so its refreshing state is set before
        // the owner starts loading.
        if (mHeaderView instanceof SwipeRefreshTrigger) {
            ((SwipeRefreshTrigger) mHeaderView).onRefresh();
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    private void loadMore() {
        mStatus = STATUS_LOADING_MORE;
        // Only footer styles 0–3 move the content, for example to -120 for a 120 px footer. Styles
        // 4 and 5 stay in place.
        if (mFooterStyle < 4) {
            scrollTo(mFooterView == null ? 0 : -mFooterView.getMeasuredHeight(), null);
        }
        if (mFooterView instanceof SwipeLoadMoreTrigger) {
            ((SwipeLoadMoreTrigger) mFooterView).onLoadMore();
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Status returns to DEFAULT at once, so setRefreshing and setLoadingMore can start again right
     * away; touch still waits for offset 0. mComplete marks the onMove calls made while settling
     * until reset clears it.
     */
    private void complete(View view, boolean automatic) {
        mStatus = STATUS_DEFAULT;
        mAutomatic = automatic;
        mComplete = true;
        trigger(view).onComplete();
        scrollTo(0, view);
    }

    /**
     * 动画移到 offset，结束后重置 resetView
     */
    private void scrollTo(int offset, View resetView) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Assigned only after the cancel above, whose end callback resets the previous view;
        // assigning first would reset the new view early.
        mResetView = resetView;
        // Already at the target: no animation runs, and the reset view is reset at once.
        if (offset == mOffset) {
            reset();
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, offset).setDuration(SCROLL_DURATION);
        // Every frame goes through moveTo, so layout and onMove follow the animated value.
        mAnimator.addUpdateListener(animation -> moveTo((Integer) animation.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                reset();
            }
        });
        mAnimator.start();
    }

    private void reset() {
        // Cleared before onReset, so a second end callback or a later scrollTo cannot reset the
        // same view twice.
        View view = mResetView;
        if (view != null) {
            mResetView = null;
            mComplete = false;
            trigger(view).onReset();
        }
    }

    private void moveTo(int offset) {
        // The header is chosen while refreshing, when moving to a positive offset, or when coming
        // from one (the final frame to 0); otherwise the footer.
        View view = mStatus > 0 || offset > 0 || mOffset > 0 ? mHeaderView : mFooterView;
        mOffset = offset;
        // 有布局请求时等布局时再排（直接 layout 会吃掉子视图的布局请求，如列表刷新后的 notify）
        if (!isLayoutRequested()) {
            layoutChildren();
        }
        // The trigger hears the new offset after the children are laid out.
        trigger(view).onMove(offset, mComplete, mAutomatic);
    }

    /**
     * 替换头部/底部，样式 1 盖在内容上方，样式 5 不放入本容器
     */
    private View replaceChild(View oldView, View view, int style) {
        // The old view is removed only if it is a child here; a style-5 footer never was.
        if (oldView != null && oldView.getParent() == this) {
            removeView(oldView);
        }
        if (view != null && style != 5) {
            // Style 1 goes last so it draws over the content; the others go to index 0, under it.
            addView(view, style == 1 ? getChildCount() : 0);
        }
        return view;
    }

    public void setRefreshHeaderView(View view) {
        mHeaderView = replaceChild(mHeaderView, view, mHeaderStyle);
    }

    public void setLoadMoreFooterView(View view) {
        mFooterView = replaceChild(mFooterView, view, mFooterStyle);
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * Only stores the reference; nothing here adds the view as a child.
     */
    public void setTargetView(View view) {
        mTargetView = view;
    }

    public View getTargetView() {
        return mTargetView;
    }

    /**
     * Call before setRefreshHeaderView: replaceChild reads the style to choose the child index,
     * and changing the style later does not reorder the child.
     */
    public void setHeaderSwipeStyle(int style) {
        mHeaderStyle = style;
    }

    public void setFooterSwipeStyle(int style) {
        mFooterStyle = style;
    }

    public int getFooterStyle() {
        return mFooterStyle;
    }

    public void setRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public OnLoadMoreListener getLoadMoreListener() {
        return mLoadMoreListener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public boolean isRefreshEnabled() {
        return mRefreshEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }

    /**
     * true：开始刷新并回调 OnRefreshListener；false：结束刷新
     */
    public void setRefreshing(boolean refreshing) {
        // Ignored unless idle, so a second call during a refresh or load does nothing.
        if (refreshing && mStatus == STATUS_DEFAULT) {
            prepare(mHeaderView, true);
            refresh();
        } else if (!refreshing && mStatus == STATUS_REFRESHING) {
            complete(mHeaderView, false);
        }
    }

    /**
     * 刷新中或正在下拉
     */
    public boolean isRefreshStatus() {
        // All positive statuses are refresh states, including a drag not yet released.
        return mStatus > 0;
    }

    public void setLoadingMore(boolean loadingMore) {
        // The same value is passed as automatic, so starting counts as automatic and finishing
        // does not.
        setLoadingMore(loadingMore, loadingMore);
    }

    /**
     * true：开始加载更多并回调 OnLoadMoreListener；false：结束加载更多
     *
     * @param automatic 由代码开始，而不是手指（传给 SwipeTrigger.onMove）
     */
    public void setLoadingMore(boolean loadingMore, boolean automatic) {
        if (loadingMore && mStatus == STATUS_DEFAULT) {
            prepare(mFooterView, automatic);
            loadMore();
        } else if (!loadingMore && mStatus == STATUS_LOADING_MORE) {
            complete(mFooterView, automatic);
        }
    }

    public boolean isLoadingMore() {
        return mStatus == STATUS_LOADING_MORE;
    }

    /**
     * 加载更多状态和底部回到初始，不回调
     */
    public void setLoadMoreReset() {
        // Acts while loading more, during an upward drag, or while the footer is still out.
        // Clearing mResetView before cancel makes the end callback's reset() do nothing, so no
        // trigger is called.
        if (mStatus < 0 || mOffset < 0) {
            mResetView = null;
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mStatus = STATUS_DEFAULT;
            mComplete = false;
            // The offset jumps to 0 without animation or onMove; requestLayout repositions the
            // children on the next layout pass.
            mOffset = 0;
            requestLayout();
        }
    }

    /**
     * 内容不用滚动就能显示完
     */
    public boolean isTargetViewLessThanScreen() {
        // True when the content scrolls neither up nor down, such as a short list that fits.
        // mTargetView must be set.
        return !canScroll(mTargetView, -1) && !canScroll(mTargetView, 1);
    }
}
