/*
 * Drives SmartListActivity and SmartListFragment through paged loading against a fake backend held
 * in static fields. page(n) serves ten rows per page, logs each request in sPages, and fails once
 * on sFailPage. Presenter answers synchronously and keeps its own accumulated rows, while
 * DataPresenter answers on a later main-looper post and uses the base class's updateData and
 * addDataAll. Page and FragmentPage attach a 40-pixel TriggerView footer whose more and retry
 * listeners the tests click. data() resets the backend and must run before each page is built.
 */
package com.evnolin.android.arch.base.page;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.a17173.newfahao.TestApp;
import com.evnolin.android.arch.base.mvp.SmartListView;
import com.evnolin.android.component.swipe.view.SwipeView;
import com.evnolin.android.component.swipe.view.SwipeViewTest;
import com.evnolin.android.component.swipe.view.TriggerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
public class ListPageTest {
    // 缓存（null 为读缓存失败）、总条数、失败一次的页、请求过的页
    static List<String> sCache;
    static int sTotal;
    static int sFailPage;
    /**
     * Read only by FragmentPage, to turn the load-more row on or off.
     */
    static boolean sLoadMore;
    /**
     * Request log; tests compare it against strings such as "0 1 2 2 0 ".
     */
    static final StringBuilder sPages = new StringBuilder();

    /**
     * 第 page 页（每页 10 条），失败页返回 null
     */
    static List<String> page(int page) {
        // Logged before the failure check, so a failed page and its retry both appear in the log.
        sPages.append(page).append(' ');
        if (page == sFailPage) {
            // Cleared so that a retry of the same page succeeds.
            sFailPage = -1;
            return null;
        }
        List<String> rows = new ArrayList<>();
        // With sTotal 25, page 2 runs i from 20 to min(25, 30) = 25 and gives r20 to r24; a page
        // past the end gives an empty list.
        for (int i = page * 10; i < Math.min(sTotal, page * 10 + 10); i++) {
            rows.add("r" + i);
        }
        return rows;
    }

    public static class Presenter extends SmartListPresenterImpl {
        private final SmartListView mView;
        private final List<String> mRows = new ArrayList<>();

        Presenter(SmartListView view) {
            mView = view;
        }

        @Override
        protected SmartListView getView() {
            return mView;
        }

        @Override
        protected void loadCache() {
            if (sCache == null) {
                onCacheLoadFail();
            } else {
                onCacheLoadSuccess(sCache);
            }
        }

        @Override
        protected void loadRemote() {
            List<String> rows = page(mPageInfo.getPageNo());
            if (rows == null) {
                onRemoteLoadFail();
                return;
            }
            // The first page clears the accumulated rows, so a pull refresh replaces the list
            // instead of appending to it.
            if (mPageInfo.isFirstPage()) {
                mRows.clear();
            }
            mRows.addAll(rows);
            // The whole accumulated list is sent each time, with the has-more flag taken as
            // !isFinish(sTotal).
            onRemoteLoadSuccess(mRows, !mPageInfo.isFinish(sTotal));
        }
    }

    public static class DataPresenter extends SmartListDataPresenterImpl {
        private final SmartListView mView;

        DataPresenter(SmartListView view) {
            mView = view;
        }

        @Override
        protected SmartListView getView() {
            return mView;
        }

        @Override
        protected void loadCache() {
            onCacheLoadFail();
        }

        /**
         * 像网络请求一样在主线程稍后回来（加载更多行在列表布局中绑定时就会请求）
         */
        @Override
        protected void loadRemote() {
            // The request is made and logged at once, but its result reaches the presenter only
            // when the posted runnable runs on the main looper.
            List<String> rows = page(mPageInfo.getPageNo());
            new Handler(Looper.getMainLooper()).post(() -> {
                if (rows == null) {
                    onRemoteLoadFail();
                    return;
                }
                // Page 0 replaces the data and later pages append, mirroring Presenter's
                // clear-then-addAll.
                if (mPageInfo.isFirstPage()) {
                    updateData(rows);
                } else {
                    addDataAll(rows);
                }
                onRemoteLoadSuccess(!mPageInfo.isFinish(sTotal));
            });
        }
    }

    static class RowBinder extends ItemViewBinder<String, RecyclerView.ViewHolder> {
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            TextView row = new TextView(parent.getContext());
            // A fixed 10-pixel row height means whether the list overflows the screen depends only
            // on how many rows it holds.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        protected void onBindViewHolder(RecyclerView.ViewHolder holder, String item) {
            ((TextView) holder.itemView).setText(item);
        }
    }

    public static class Page extends SmartListActivity<Presenter> {
        TriggerView mFooter;

        @Override
        public Presenter createPresenter() {
            return new Presenter(this);
        }

        @Override
        protected void registerProvider(MultiTypeAdapter adapter) {
            adapter.register(String.class, new RowBinder());
        }

        @Override
        public SwipeView.Builder buildSwipeView(View container) {
            // The 40 passed here is the height assertFooter expects while the footer is visible.
            mFooter = new TriggerView(this, 40);
            return super.buildSwipeView(container).loadMoreEnable(true).footerStyle(5).loadMoreView(mFooter);
        }
    }

    public static class FragmentPage extends SmartListFragment<DataPresenter> {
        TriggerView mFooter;

        @Override
        public DataPresenter createPresenter() {
            return new DataPresenter(this);
        }

        @Override
        protected void registerProvider(MultiTypeAdapter adapter) {
            adapter.register(String.class, new RowBinder());
        }

        @Override
        public SwipeView.Builder buildSwipeView(View view) {
            mFooter = new TriggerView(view.getContext(), 40);
            // Unlike Page, load more is gated by sLoadMore and loading starts automatically,
            // without a click.
            return super.buildSwipeView(view).loadMoreEnable(sLoadMore).footerStyle(5).autoLoadMore(true).loadMoreView(mFooter);
        }
    }

    /**
     * 列表显示的行
     */
    static String shown(RecyclerView list) {
        // Idles first so pending posts and layout run before the children are read.
        SwipeViewTest.idle();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i)).getText()).append(' ');
        }
        return rows.toString();
    }

    /**
     * 应显示的行：r0..r(count-1) 和底部
     */
    static String rows(int count, String footer) {
        // rows(2, "more") gives "r0 r1 more ", the same shape shown() produces when the footer
        // reads "more".
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < count; i++) {
            rows.append('r').append(i).append(' ');
        }
        return rows.append(footer).append(' ').toString();
    }

    /**
     * Waits for app start, then resets every static so earlier tests do not leak state into this
     * one.
     */
    private static void data(List<String> cache, int total, int failPage) throws Exception {
        TestApp.awaitStart();
        sCache = cache;
        sTotal = total;
        sFailPage = failPage;
        sLoadMore = true;
        sPages.setLength(0);
    }

    /**
     * 加载更多行的文字、可见性和布局高度
     */
    private static void assertFooter(Page page, String text, int visibility) {
        // Called for its idle side effect; a hidden footer must also have a layout height of 0.
        shown(page.mRecyclerView);
        assertEquals(text, page.mFooter.getText().toString());
        assertEquals(visibility, page.mFooter.getVisibility());
        assertEquals(visibility == View.VISIBLE ? 40 : 0, page.mFooter.getLayoutParams().height);
    }

    @Test
    public void activityCacheRefreshLoadMoreFailRetryFinishPullEmpty() throws Exception {
        // One cached row, 25 rows in total, and page 2 fails once.
        data(Arrays.asList("c0"), 25, 2);
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).create();
        Page page = controller.get();
        // 先显示缓存，绘制前开始首次刷新
        assertEquals(Arrays.asList("c0"), page.mAdapter.getItems().subList(0, 1));
        assertEquals("", sPages.toString());
        // Becoming visible leads to the first remote load, which replaces the cached row with r0
        // to r9.
        controller.start().resume().visible();
        assertEquals(rows(10, "more"), shown(page.mRecyclerView));
        // 点加载更多行：追加下一页
        page.mFooter.more.onClick(page.mFooter);
        assertEquals(rows(20, "more"), shown(page.mRecyclerView));
        // 加载失败，重试同一页，最后一页显示加载完
        page.mFooter.more.onClick(page.mFooter);
        assertEquals(rows(20, "fail"), shown(page.mRecyclerView));
        page.mFooter.retry.onClick(page.mFooter);
        assertEquals(rows(25, "finish"), shown(page.mRecyclerView));
        // 下拉刷新：回到第一页
        SwipeViewTest.drag(page.getWindow().getDecorView(), true, 150, 170, 350);
        assertEquals(rows(10, "more"), shown(page.mRecyclerView));
        // The log reads: first load, load more, failed page 2, retried page 2, then page 0 from
        // the pull refresh.
        assertEquals("0 1 2 2 0 ", sPages.toString());

        data(null, 0, -1);
        // A failed cache with no rows leaves the page showing its empty-state text.
        page = Robolectric.buildActivity(Page.class).setup().get();
        assertEquals("暂无数据", SwipePageTest.shown(page.getStateManager().getContainer()));
    }

    @Test
    public void finishedFooterRowShowsOnlyWhenListScrollsAndComesBackAfterRefresh() throws Exception {
        data(null, 55, -1);
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        // 加载到最后一页，列表超出屏幕：显示加载完
        for (int i = 0; i < 5; i++) {
            page.mFooter.more.onClick(page.mFooter);
            SwipeViewTest.idle();
        }
        assertFooter(page, "finish", View.VISIBLE);
        // 刷新后只有一页且不满一屏：隐藏加载完
        sTotal = 5;
        SwipeViewTest.drag(page.getWindow().getDecorView(), true, 150, 170, 350);
        assertFooter(page, "finish", View.INVISIBLE);
        // 再刷新，还有下一页：加载更多行重新显示，点击加载下一页
        sTotal = 25;
        SwipeViewTest.drag(page.getWindow().getDecorView(), true, 150, 170, 350);
        assertFooter(page, "more", View.VISIBLE);
        page.mFooter.more.onClick(page.mFooter);
        assertEquals(rows(20, "more"), shown(page.mRecyclerView));
    }

    @Test
    public void fragmentAutoLoadMoreThroughLoadMoreRow() throws Exception {
        // Page 1 fails once, so the automatic load after the first page ends in "fail".
        data(null, 25, 1);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentPage page = new FragmentPage();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // 读缓存失败即刷新；加载更多行显示出来时自动加载下一页
        assertEquals(rows(10, "fail"), shown(page.mRecyclerView));
        page.mFooter.retry.onClick(page.mFooter);
        assertEquals(rows(25, "finish"), shown(page.mRecyclerView));
        // The log reads: initial page 0, automatic page 1 that failed, the retried page 1, then
        // page 2 loaded automatically with no click.
        assertEquals("0 1 1 2 ", sPages.toString());

        // 关闭加载更多时只有一条数据也显示内容
        data(null, 1, -1);
        // Set after data(), which turns load more back on.
        sLoadMore = false;
        page = new FragmentPage();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        // With load more off, a single row shows and no footer row is drawn.
        assertEquals("r0 ", shown(page.mRecyclerView));
    }
}
