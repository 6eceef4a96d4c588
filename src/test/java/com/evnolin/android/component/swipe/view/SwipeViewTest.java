/*
 * Tests SwipeView and SwipeLayout pull-to-refresh and push-to-load-more under Robolectric, using
 * TriggerView headers and footers that log their callbacks. swipeView() builds an activity whose
 * root holds the target FrameLayout. It returns a builder with load more enabled and auto load
 * off, whose listeners count into mCalls. drag() and idle() are static helpers that SwipePageTest
 * also uses. The tests check callback counts, the target's top offset and the logged trigger
 * sequences for footer styles 0 and 4, for nested scrolling content and for NestedFrameLayout
 * click and scroll handling.
 */
package com.evnolin.android.component.swipe.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import com.a17173.newfahao.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SwipeViewTest {

    /**
     * Counts for refresh, load more and load retry at indexes 0, 1 and 2; the NestedFrameLayout
     * test uses index 0 for button clicks instead.
     */
    private final int[] mCalls = new int[3];
    private FrameLayout mTarget;

    /**
     * Must run before mTarget is used, because it creates the activity and the target view; each
     * test then adds styles and calls build().
     */
    private SwipeView.Builder swipeView(TriggerView header, TriggerView footer) throws Exception {
        TestApp.awaitStart();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        mTarget = new FrameLayout(activity);
        root.addView(mTarget);
        activity.setContentView(root);
        return SwipeView.with(mTarget).refreshView(header).loadMoreView(footer).loadMoreEnable(true).autoLoadMore(false)
                .onRefresh(() -> mCalls[0]++).onLoadMore(() -> mCalls[1]++).onLoadRetry(() -> mCalls[2]++);
    }

    /**
     * 手指按下、移动，up 为 true 时抬起
     */
    public static void drag(View view, boolean up, int... ys) {
        // All events share one timestamp and x=10. ys[0] is the press point, the rest are moves,
        // and the last value is reused for the release, so at least one y is required. With up
        // false the gesture stays open; a later call starts with a fresh ACTION_DOWN.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, ys[i], 0));
        }
        if (up) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, ys[ys.length - 1], 0));
        }
    }

    public static void idle() {
        // Advances the main looper by one second, running tasks posted or due within it, such as
        // scroll-back animations.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void style0FirstRefreshPullAndPush() throws Exception {
        TriggerView header = new TriggerView(RuntimeEnvironment.getApplication(), 50);
        TriggerView footer = new TriggerView(header.getContext(), 40);
        SwipeView swipeView = swipeView(header, footer).headerStyle(0).footerStyle(0).build();
        SwipeLayout layout = swipeView.getSwipeLayout();
        // 首次刷新：绘制前开始，回调一次
        swipeView.startFirstRefresh();
        idle();
        // Setting refresh on the layout while it is already refreshing does not call onRefresh
        // again; the count stays at 1.
        layout.setRefreshing(true);
        assertEquals(1, mCalls[0]);
        assertEquals("prepare auto~ refresh auto~ ", header.log.toString());
        // While refreshing, the target sits below the 50-pixel header.
        assertEquals(50, mTarget.getTop());
        swipeView.setRefreshing(false);
        idle();
        assertFalse(layout.isRefreshStatus());
        assertEquals(0, mTarget.getTop());

        // 下拉不够头部高度：头部和内容一起移动，松手回弹
        header.log.setLength(0);
        // A 70-pixel finger move (100 to 170) shifts target and header by 25 pixels, less than the
        // header height. The gesture is left unreleased so the in-progress state can be checked.
        drag(layout, false, 100, 120, 170);
        assertTrue(layout.isRefreshStatus());
        assertEquals(25, mTarget.getTop());
        assertEquals(25, header.getBottom());
        drag(layout, true, 170);
        idle();
        assertEquals(1, mCalls[0]);
        assertEquals(0, mTarget.getTop());
        // 超过头部高度：松手刷新
        drag(layout, true, 100, 120, 260);
        assertEquals(2, mCalls[0]);
        // The first gesture logs prepare, moves and reset on release. The second logs prepare,
        // moves, release, the return movement and refresh.
        assertEquals("prepare move~ reset prepare move~ release move~ refresh ", header.log.toString());

        // 上拉超过底部高度：加载更多；还有下一页时可以再加载，加载完不再加载
        swipeView.setRefreshing(false);
        idle();
        drag(layout, false, 300, 280, 150);
        // A 150-pixel upward push moves the target to -65, beyond the 40-pixel footer, with the
        // footer kept just under the target.
        assertEquals(-65, mTarget.getTop());
        assertEquals(mTarget.getBottom(), footer.getTop());
        drag(layout, true, 150);
        assertEquals(1, mCalls[1]);
        assertTrue(layout.isLoadingMore());
        // true means another page exists, so load more stays available; after onLoadSuccess(false)
        // the next push must not call it, and the count stays 2.
        swipeView.onLoadSuccess(true);
        assertFalse(layout.isLoadingMore());
        drag(layout, true, 300, 280, 150);
        assertEquals(2, mCalls[1]);
        swipeView.onLoadSuccess(false);
        idle();
        drag(layout, true, 300, 280, 150);
        assertEquals(2, mCalls[1]);
        assertEquals(0, mTarget.getTop());
        assertEquals("prepare move~ release move~ loadMore complete move~ prepare move~ release move~ loadMore complete move~ reset ", footer.log.toString());
    }

    @Test
    public void style4FooterUnderTarget() throws Exception {
        TriggerView footer = new TriggerView(RuntimeEnvironment.getApplication(), 40);
        // Footer style 4 with auto load on; the header is only a placeholder.
        SwipeView swipeView = swipeView(new TriggerView(footer.getContext(), 50), footer).footerStyle(4).autoLoadMore(true).build();
        SwipeLayout layout = swipeView.getSwipeLayout();
        idle();
        // The target is shortened by the 40-pixel footer so the footer fits below it inside the
        // layout.
        assertEquals(layout.getHeight() - 40, mTarget.getHeight());
        assertEquals(mTarget.getBottom(), footer.getTop());
        assertEquals("loading", footer.getText().toString());
        // 样式 4 不能上拉加载
        drag(layout, true, 300, 280, 150);
        assertEquals(0, mCalls[1]);
        // 底部请求加载（自动加载）：回调一次
        footer.onLoadMore();
        assertTrue(layout.isLoadingMore());
        assertEquals(1, mCalls[1]);
        swipeView.onLoadFail();
        // Uses the retry listener the swipe view passed through setLoadRetryClickListener, which
        // calls onLoadRetry.
        footer.retry.onClick(footer);
        assertEquals(1, mCalls[2]);
        swipeView.setLoadingMore(false);
        assertFalse(layout.isLoadingMore());
        assertTrue(layout.isTargetViewLessThanScreen());
    }

    @Test
    public void pullRefreshesOnlyWhenNestedContentIsAtTop() throws Exception {
        SwipeView swipeView = swipeView(new TriggerView(RuntimeEnvironment.getApplication(), 50), null).loadMoreEnable(false).build();
        ScrollView scrollView = new ScrollView(mTarget.getContext());
        View content = new View(mTarget.getContext());
        content.setMinimumHeight(2000);
        scrollView.addView(content);
        mTarget.addView(scrollView);
        idle();
        // With the scroll view scrolled by 100, a downward pull is left to the scroll view and no
        // refresh starts.
        scrollView.scrollTo(0, 100);
        drag(swipeView.getSwipeLayout(), true, 100, 120, 260);
        assertEquals(0, mCalls[0]);
        scrollView.scrollTo(0, 0);
        drag(swipeView.getSwipeLayout(), true, 100, 120, 260);
        assertEquals(1, mCalls[0]);
    }

    @Test
    public void nestedFrameLayoutPassesChildClicksAndDragScrollsNestedScrollViewParent() throws Exception {
        TestApp.awaitStart();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NestedScrollView parent = new NestedScrollView(activity);
        NestedFrameLayout child = new NestedFrameLayout(activity);
        child.setMinimumHeight(2000);
        child.setNestedScrollingEnabled(true);
        // 子 View 上的点击仍能收到，从子 View 开始的拖动仍滚动父容器
        View button = new View(activity);
        button.setOnClickListener(v -> mCalls[0]++);
        child.addView(button, new FrameLayout.LayoutParams(100, 100));
        parent.addView(child);
        activity.setContentView(parent);
        idle();
        // A press and release at one point is a tap, which reaches the button's click listener.
        drag(activity.getWindow().getDecorView(), true, 50);
        idle();
        assertEquals(1, mCalls[0]);
        // A 50-pixel upward drag from inside the child counts as a scroll, not a click, and
        // scrolls the NestedScrollView.
        drag(activity.getWindow().getDecorView(), true, 80, 50, 30);
        idle();
        assertEquals(1, mCalls[0]);
        int scrollY = parent.getScrollY();
        assertTrue(scrollY > 0);
        // Another 100-pixel upward drag must scroll the parent by exactly 100.
        drag(activity.getWindow().getDecorView(), true, 300, 250, 200);
        assertEquals(scrollY + 100, parent.getScrollY());
    }
}
