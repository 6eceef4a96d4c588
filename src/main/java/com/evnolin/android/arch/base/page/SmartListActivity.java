/*
 * List page that places a RecyclerView with a MultiTypeAdapter inside the state and swipe
 * components and maps the SmartListView calls onto them. buildStateView stores the RecyclerView
 * that initView later configures, and initView also reads the state manager's container. Because
 * of this, initView relies on both being ready first. Swipe gestures become presenter calls for
 * refresh, load more and retry. The presenter pushes data back through refreshList, loadMoreList,
 * setItems and the notify methods, all of which delegate to the adapter.
 */
package com.evnolin.android.arch.base.page;

import android.view.View;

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
 * 列表 Activity，所有列表类型的 Activity 建议从该类继承
 *
 */
public abstract class SmartListActivity<T extends SmartListPresenter> extends SmartStateActivity<T> implements SmartListView {

    protected RecyclerView mRecyclerView;
    protected SwipeView mSwipeView;
    protected MultiTypeAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.smart_list;
    }

    @Override
    protected StateManager.Builder buildStateView() {
        // The list is stored in a field before it is handed to StateManager, because initView and
        // every list method use mRecyclerView.
        mRecyclerView = findViewById(android.R.id.list);
        return StateManager.with(mRecyclerView);
    }

    @Override
    public void initView() {
        setLayoutManager(mRecyclerView);

        // One adapter per activity. registerProvider must register a binder for each item class
        // the presenter puts into the list.
        mAdapter = new MultiTypeAdapter();

        // 注册 Provider
        registerProvider(mAdapter);

        mRecyclerView.setAdapter(mAdapter);

        // 构建 SwipeView
        mSwipeView = buildSwipeView(getStateManager().getContainer())
                .build();

        // The LoadMore item gets its binder only when load more is enabled and the footer style
        // equals 5. That binder renders the swipe view's load-more view as the last row.
        if (mSwipeView.getSwipeLayout().isLoadMoreEnabled() && mSwipeView.getSwipeLayout().getFooterStyle() == 5) {
            // 仅在此底部样式下注册 LoadMoreViewBinder，LoadMore 布局作为列表最后一项显示
            mAdapter.register(LoadMore.class, new LoadMoreViewBinder(mSwipeView.getLoadMoreView()));
        }
    }

    /**
     * 注册Item
     *
     * @param adapter
     */
    protected abstract void registerProvider(MultiTypeAdapter adapter);

    /**
     * 构建 SwipeView
     *
     * @param container
     * @return
     */
    @Override
    public SwipeView.Builder buildSwipeView(View container) {
        // Each lambda calls getPresenter() at the moment the gesture fires, instead of capturing a
        // presenter when the builder is made.
        return SwipeView.with(container)
                .onRefresh(() -> getPresenter().onRefresh())
                .onLoadMore(() -> getPresenter().onLoadMore())
                .onLoadRetry(() -> getPresenter().onLoadMoreRetry());
    }

    protected void setLayoutManager(RecyclerView recyclerView) {
        // The default is a vertical linear list. Subclasses can override this protected method to
        // use another layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turning off change animations prevents rows from flickering when they are updated in
        // place. The instanceof check leaves custom animators untouched.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public boolean showFirstRefresh() {
        return true;
    }

    @Override
    public void startFirstRefresh() {
        // When true, the SwipeView starts the first refresh itself. When false, the presenter's
        // onRefresh is called directly and the SwipeView is bypassed.
        if (showFirstRefresh()) {
            mSwipeView.startFirstRefresh();
        } else {
            getPresenter().onRefresh();
        }
    }

    @Override
    public void refreshList(List<?> items) {
        // Full reset: the adapter takes the whole list and redraws every row.
        mAdapter.setItems(items);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadMoreList(List<?> items, int positionStart, int count) {
        mAdapter.setItems(items);
        // Receives the presenter's whole list but reports only the new page's range as changed.
        // Example: positionStart 10 with count 11 marks rows 10 to 20.
        mAdapter.notifyItemRangeChanged(positionStart, count);
    }

    @Override
    public void setRefreshing(boolean result) {
        mSwipeView.setRefreshing(result);
    }

    @Override
    public void setLoadingMore(boolean result) {
        mSwipeView.setLoadingMore(result);
    }

    @Override
    public void setRefreshEnable(boolean result) {
        mSwipeView.setRefreshEnabled(result);
    }

    @Override
    public void setLoadMoreEnable(boolean result) {
        mSwipeView.setLoadMoreEnable(result);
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
    public void onLoadMoreSuccess(boolean result) {
        mSwipeView.onLoadSuccess(result);

    }

    @Override
    public boolean isRefreshEnable() {
        return mSwipeView.getSwipeLayout().isRefreshEnabled();
    }

    @Override
    public boolean isLoadMoreEnable() {
        return mSwipeView.getSwipeLayout().isLoadMoreEnabled();
    }

    public void notifyItemChanged(int position) {
        mAdapter.notifyItemChanged(position);
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        mAdapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    public void notifyItemChanged(int position, Object payload) {
        mAdapter.notifyItemChanged(position, payload);
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
        mAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
    }

    public void notifyItemInserted(int position) {
        mAdapter.notifyItemInserted(position);
    }

    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        mAdapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    public void notifyItemRemoved(int position) {
        mAdapter.notifyItemRemoved(position);
    }

    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        mAdapter.notifyItemRangeRemoved(positionStart, itemCount);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setItems(List<?> items) {
        // Replaces the adapter's items without any notify call, so the caller must notify
        // afterwards.
        mAdapter.setItems(items);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 供子类实现，用于业务绑定的窗口
    @Override
    public void registerEvent() {
    }

    /**
     * SmartActivity calls this from onDestroy. The empty body releases nothing unless a subclass
     * overrides it.
     */
    @Override
    public void unregisterEvent() {
    }

}
