/*
 * Starts the app under Robolectric, opens the WeChat callback activity and a list page, and prints
 * what each shows. TestApp.awaitStart runs first so SmartApplication has finished its async init
 * before any page is built. NewsActivity supplies the presenter and a String row binder, and
 * NewsPresenter feeds it one cached row and then three generated rows per remote load. The rows
 * are printed through shownRows after SwipeViewTest.idle(), once after the first refresh and again
 * after a pull gesture.
 */
package com.a17173.newfahao;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.a17173.newfahao.wxapi.WXEntryActivity;
import com.evnolin.android.arch.base.app.Smart;
import com.evnolin.android.arch.base.mvp.SmartListView;
import com.evnolin.android.arch.base.page.SmartListActivity;
import com.evnolin.android.arch.base.page.SmartListPresenterImpl;
import com.evnolin.android.component.swipe.view.SwipeViewTest;
import com.u17173.android.component.tracker.SmartTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 示例：mvn -B test -Dtest=Example
 * Robolectric 按清单启动应用，打开微信回调页和一个列表页，打印各自显示的内容
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /** 列表页：先显示缓存，首次刷新和下拉刷新从内存取一页 */
    public static class NewsActivity extends SmartListActivity<NewsPresenter> {
        /**
         * Passes the activity itself as the SmartListView; NewsPresenter keeps it and hands it
         * back from getView.
         */
        @Override
        public NewsPresenter createPresenter() {
            return new NewsPresenter(this);
        }

        @Override
        protected void registerProvider(MultiTypeAdapter adapter) {
            // Every String the presenter delivers, cached or remote, is bound by this binder, so
            // each row is a bare TextView showing the string.
            adapter.register(String.class, new ItemViewBinder<String, RecyclerView.ViewHolder>() {
                @Override
                protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the
                    // TextView becomes itemView, which onBindViewHolder and shownRows cast back.
                    return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                    };
                }

                @Override
                protected void onBindViewHolder(RecyclerView.ViewHolder holder, String item) {
                    ((TextView) holder.itemView).setText(item);
                }
            });
        }

        /**
         * Lists only the child views currently attached to mRecyclerView, so it shows rows that
         * are laid out, not every adapter item, and it casts each child to TextView.
         */
        String shownRows() {
            List<CharSequence> rows = new ArrayList<>();
            for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                rows.add(((TextView) mRecyclerView.getChildAt(i)).getText());
            }
            return rows.toString();
        }
    }

    /**
     * mRefreshCount counts remote loads so the printed rows show which refresh produced them.
     */
    public static class NewsPresenter extends SmartListPresenterImpl {
        private final SmartListView mView;
        private int mRefreshCount;

        NewsPresenter(SmartListView view) {
            mView = view;
        }

        @Override
        protected SmartListView getView() {
            return mView;
        }

        @Override
        protected void loadCache() {
            // The single fixed row is what the page can show before the first remote load answers.
            onCacheLoadSuccess(Arrays.asList("cached news"));
        }

        @Override
        protected void loadRemote() {
            List<String> rows = new ArrayList<>();
            // Labels use the count before it is incremented: the first load gives "news 1 (refresh
            // 0)" to "news 3 (refresh 0)", and the pull refresh gives "(refresh 1)".
            for (int i = 1; i <= 3; i++) {
                rows.add("news " + i + " (refresh " + mRefreshCount + ")");
            }
            mRefreshCount++;
            // Passes false for the flag that ListPageTest derives from
            // !mPageInfo.isFinish(sTotal), so this list never offers a further page.
            onRemoteLoadSuccess(rows, false);
        }
    }

    @Test
    public void run() throws Exception {
        // Pages must be built only after this returns; getTopActivity on the next lines relies on
        // the page having been recorded.
        NewFahaoApplication app = TestApp.awaitStart();
        System.out.println("app: " + Smart.getApp().getClass().getName() + ", tracker session " + SmartTracker.getInstance().getSession());

        WXEntryActivity wxEntry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // setup() has already driven the callback activity through create, start and resume, so it
        // is the top activity here.
        System.out.println("WeChat callback: " + app.getTopActivity().getClass().getSimpleName() + " started");
        wxEntry.finish();

        NewsActivity page = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Rows are read only after idling, so the first remote load has replaced the cached row.
        SwipeViewTest.idle();
        System.out.println("list after first refresh: " + page.shownRows());

        // 下拉刷新
        SwipeViewTest.drag(page.getWindow().getDecorView(), true, 150, 170, 350);
        // Idles again so the rows from the second remote load are on screen before they are
        // printed.
        SwipeViewTest.idle();
        System.out.println("list after pull to refresh: " + page.shownRows());
    }
}
