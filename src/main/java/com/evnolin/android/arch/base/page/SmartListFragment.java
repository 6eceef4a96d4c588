/*
 * Builds a pull-to-refresh, load-more list page on top of the state fragment and acts as the view
 * that a SmartListPresenter drives. onCreateView inflates the layout once, wraps the RecyclerView
 * in a state manager and wraps the state container in a swipe view. initView then attaches a
 * MultiTypeAdapter whose item types subclasses register. Refresh and load-more gestures go to the
 * presenter, which calls back refreshList, loadMoreList, the notify methods and the loading flags,
 * all forwarded to the adapter or the swipe view. onCreateView must run before initView and before
 * any callback, because they use mSwipeView and mRecyclerView without null checks.
 */
package com.evnolin.android.arch.base.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.evnolin.android.arch.base.R;
import com.evnolin.android.arch.base.model.LoadMore;
import com.evnolin.android.arch.base.mvp.SmartListPresenter;
import com.evnolin.android.arch.base.mvp.SmartListView;
import com.evnolin.android.arch.base.viewbinder.LoadMoreViewBinder;
import com.evnolin.android.component.state.view.StateManager;
import com.evnolin.android.component.swipe.view.SwipeView;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 列表页 Fragment
 */
public abstract class SmartListFragment<T extends SmartListPresenter> extends SmartStateFragment<T> implements SmartListView {
    /**
     * Found by android.R.id.list in the layout from getLayoutId(), so a subclass that overrides
     * getLayoutId() needs a view with that id.
     */
    protected RecyclerView mRecyclerView;
    protected SwipeView mSwipeView;
    /**
     * Created in initView, so it is null until then, and every list callback below dereferences
     * it.
     */
    protected MultiTypeAdapter mAdapter;
    /**
     * Kept across onCreateView calls, so a recreated view reuses the same tree, RecyclerView and
     * swipe view instead of inflating new ones.
     */
    private ViewGroup mRootView;

    public int getLayoutId() {
        return R.layout.smart_list;
    }

    /**
     * 指定要展示状态视图的目标视图
     */
    @Override
    protected StateManager.Builder buildStateView(View view) {
        // Ignores the passed view and targets the RecyclerView, so state screens cover only the
        // list; mRecyclerView must be assigned before this is called.
        return StateManager.with(mRecyclerView);
    }

    /**
     * Does not call super.onCreateView, so the state manager is built here and handed over with
     * setStateManager rather than in SmartStateFragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 根视图只创建一次，再次创建时复用并从原父布局中移除
        if (mRootView == null) {
            mRootView = (ViewGroup) inflater.inflate(R.layout.smart_fragment_container, container, false);
            View view = inflater.inflate(getLayoutId(), mRootView, true);
            mRecyclerView = view.findViewById(android.R.id.list);
            // Order matters: the state manager needs mRecyclerView from the line above, and the
            // swipe view below wraps the manager's container, giving the nesting swipe view, then
            // state container, then list.
            StateManager stateManager = buildStateView(view).onClickListener(this).build();
            setStateManager(stateManager);
            mSwipeView = buildSwipeView(stateManager.getContainer()).build();
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned for the new one.
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void initView() {
        if (getView() == null) {
            return;
        }
        setLayoutManager(mRecyclerView);
        mAdapter = new MultiTypeAdapter();
        // Subclasses register their item binders before the adapter is attached to the list.
        registerProvider(mAdapter);
        mRecyclerView.setAdapter(mAdapter);
        // 底部样式为 5 时，由列表项展示加载更多
        if (mSwipeView.getSwipeLayout().getFooterStyle() == 5) {
            mAdapter.register(LoadMore.class, new LoadMoreViewBinder(mSwipeView.getLoadMoreView()));
        }
    }

    @Override
    public SwipeView.Builder buildSwipeView(View view) {
        return SwipeView.with(view)
                .onRefresh(() -> getPresenter().onRefresh())
                .onLoadMore(() -> getPresenter().onLoadMore())
                .onLoadRetry(() -> getPresenter().onLoadMoreRetry());
    }

    /**
     * 设置列表布局
     */
    protected void setLayoutManager(RecyclerView recyclerView) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turning off change animations makes notifyItemChanged and the range updates from
        // loadMoreList rebind rows in place instead of playing the default cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 注册列表 ItemViewProvider
     */
    protected abstract void registerProvider(MultiTypeAdapter adapter);

    @Override
    public void startFirstRefresh() {
        // Called by the presenter after cached items are shown. The default true lets the swipe
        // view start its visible refresh, while false asks the presenter to reload without it.
        if (showFirstRefresh()) {
            mSwipeView.startFirstRefresh();
        } else {
            getPresenter().onRefresh();
        }
    }

    @Override
    public boolean showFirstRefresh() {
        return true;
    }

    @Override
    public void refreshList(List<?> items) {
        // Replaces the whole item list and redraws every row.
        mAdapter.setItems(items);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadMoreList(List<?> items, int positionStart, int itemCount) {
        // items is the full list, not just the new page; only the rows from positionStart for
        // itemCount are redrawn.
        mAdapter.setItems(items);
        mAdapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        mSwipeView.setRefreshing(isRefreshing);
    }

    @Override
    public void setLoadingMore(boolean isLoadingMore) {
        mSwipeView.setLoadingMore(isLoadingMore);
    }

    @Override
    public void setRefreshEnable(boolean enable) {
        mSwipeView.setRefreshEnabled(enable);
    }

    @Override
    public void setLoadMoreEnable(boolean enable) {
        mSwipeView.setLoadMoreEnable(enable);
    }

    @Override
    public void onLoadMoreFail() {
        mSwipeView.onLoadFail();
    }

    @Override
    public void onLoadMoreRest() {
        mSwipeView.onLoadStateReset();
    }

    @Override
    public void onLoadMoreSuccess(boolean hasMore) {
        mSwipeView.onLoadSuccess(hasMore);
    }

    @Override
    public boolean isRefreshEnable() {
        return mSwipeView.getSwipeLayout().isRefreshEnabled();
    }

    @Override
    public boolean isLoadMoreEnable() {
        return mSwipeView.getSwipeLayout().isLoadMoreEnabled();
    }

    @Override
    public void notifyItemChanged(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        mAdapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void notifyItemChanged(int position, Object payload) {
        mAdapter.notifyItemChanged(position, payload);
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
        mAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
    }

    @Override
    public void notifyItemInserted(int position) {
        mAdapter.notifyItemInserted(position);
    }

    @Override
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        mAdapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void notifyItemRemoved(int position) {
        mAdapter.notifyItemRemoved(position);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        mAdapter.notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setItems(List<?> items) {
        // Swaps the data without notifying the adapter, so callers follow up with a notify call,
        // as the presenter's removeItem does with notifyItemRemoved.
        mAdapter.setItems(items);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Left empty, so list pages register no events unless a subclass overrides these.
     */
    @Override
    public void registerEvent() {

    }

    @Override
    public void unregisterEvent() {

    }
}
