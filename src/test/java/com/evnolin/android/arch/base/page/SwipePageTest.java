/*
 * Drives a swipe-refresh activity and a swipe-refresh fragment under Robolectric, using a
 * presenter whose loads succeed or fail according to the shared static sFail flag. Each successful
 * load passes "data" plus a running counter to the page. The page's showData hands that value back
 * to the presenter's mData, so assertions read the last shown value there. The tests pull down on
 * the window's decor view with SwipeViewTest.drag. They then check the state container's visible
 * children through shown() and that the swipe layout has left refresh status, after both
 * successful and failing refreshes. sFail must be set before the page is built, or before the pull
 * it should affect.
 */
package com.evnolin.android.arch.base.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.a17173.newfahao.TestApp;
import com.evnolin.android.arch.base.R;
import com.evnolin.android.arch.base.mvp.SmartSwipeView;
import com.evnolin.android.component.swipe.view.SwipeViewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipePageTest {
    // 下一次加载是否失败
    static boolean sFail;

    public static class Presenter extends SmartSwipePresenterImpl {
        private final SmartSwipeView mView;
        Object mData;
        int mLoads;
        int mRefreshFails;

        Presenter(SmartSwipeView view) {
            mView = view;
        }

        @Override
        protected void loadData(boolean isRefresh) {
            if (sFail) {
                onLoadDataFail();
            } else {
                // The counter advances only on success, so failures consume no number: the first
                // success shows "data0" and the next "data1". This is why the fragment test still
                // expects "data0" after a failed first load.
                onLoadDataSuccess("data" + mLoads++);
            }
        }

        @Override
        protected SmartSwipeView getView() {
            return mView;
        }

        @Override
        protected void onRefreshFail() {
            // Counted only for failed refreshes; one failing pull must leave this at exactly 1.
            mRefreshFails++;
        }

        public void showData(Object data) {
            mData = data;
        }
    }

    public static class Page extends SmartSwipeActivity<Presenter> {
        @Override
        public int getLayoutId() {
            return R.layout.smart_fragment_container;
        }

        @Override
        public Presenter createPresenter() {
            return new Presenter(this);
        }

        @Override
        public void showData(Object data) {
            getPresenter().showData(data);
        }

        @Override
        public void registerEvent() {
        }

        @Override
        public void unregisterEvent() {
        }
    }

    public static class FragmentPage extends SmartSwipeFragment<Presenter> {
        @Override
        public int getLayoutId() {
            return R.layout.smart_fragment_container;
        }

        @Override
        public Presenter createPresenter() {
            return new Presenter(this);
        }

        @Override
        public void showData(Object data) {
            getPresenter().showData(data);
        }

        @Override
        public void initView() {
        }

        @Override
        public void registerEvent() {
        }

        @Override
        public void unregisterEvent() {
        }
    }

    /**
     * 状态容器中显示的视图：TextView 的文字或类名
     */
    public static String shown(ViewGroup container) {
        // Looks only at direct children, skipping hidden ones and ViewStubs. It appends a
        // TextView's text or any other view's simple class name with no separator: a visible
        // content FrameLayout gives "FrameLayout", and an error TextView gives its message.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE && !(view instanceof ViewStub)) {
                shown.append(view instanceof TextView ? ((TextView) view).getText() : view.getClass().getSimpleName());
            }
        }
        return shown.toString();
    }

    @Test
    public void firstLoadPullToRefreshAndRefreshFail() throws Exception {
        TestApp.awaitStart();
        sFail = false;
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        // Lets tasks posted during setup run, for up to one second of the looper clock, so the
        // first load has been shown before the checks.
        SwipeViewTest.idle();
        assertEquals("FrameLayout", shown(page.getStateManager().getContainer()));
        assertEquals("data0", page.getPresenter().mData);

        // 下拉刷新：刷新数据并结束刷新
        View decor = page.getWindow().getDecorView();
        // Presses at y=200, moves to 220 and then 400, and releases: a 200-pixel pull that here
        // starts a refresh and, with sFail false, ends it with "data1".
        SwipeViewTest.drag(decor, true, 200, 220, 400);
        assertEquals("data1", page.getPresenter().mData);
        assertFalse(page.mSwipeView.getSwipeLayout().isRefreshStatus());

        // 刷新失败：保留内容
        sFail = true;
        // Runs the pending work from the previous refresh before the next pull starts.
        SwipeViewTest.idle();
        SwipeViewTest.drag(decor, true, 200, 220, 400);
        assertEquals(1, page.getPresenter().mRefreshFails);
        // A failing refresh keeps the earlier data and the content view instead of switching to
        // the error state.
        assertEquals("data1", page.getPresenter().mData);
        assertEquals("FrameLayout", shown(page.getStateManager().getContainer()));
        assertFalse(page.mSwipeView.getSwipeLayout().isRefreshStatus());
    }

    @Test
    public void fragmentFirstLoadFailThenPullEndsRefreshing() throws Exception {
        TestApp.awaitStart();
        sFail = true;
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentPage page = new FragmentPage();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // With sFail true the first load fails, so the container shows the error text rather than
        // the content FrameLayout.
        assertEquals("加载失败，点击重试", shown(page.getStateManager().getContainer()));

        // 加载失败后下拉：失败仍结束刷新，成功显示内容并结束刷新
        SwipeViewTest.drag(activity.getWindow().getDecorView(), true, 200, 220, 400);
        // Even when the pull's load fails, the layout must leave refresh status.
        assertFalse(page.mSwipeView.getSwipeLayout().isRefreshStatus());
        sFail = false;
        SwipeViewTest.idle();
        SwipeViewTest.drag(activity.getWindow().getDecorView(), true, 200, 220, 400);
        assertEquals("FrameLayout", shown(page.getStateManager().getContainer()));
        assertEquals("data0", page.getPresenter().mData);
        assertFalse(page.mSwipeView.getSwipeLayout().isRefreshStatus());
    }
}
