/*
 * Drives a paged list. start() shows loading and asks the subclass for cached data; after that,
 * each refresh or load-more moves the page number and calls loadRemote(). Subclasses report
 * results through the onCache and onRemote callbacks, which choose between a full refresh and a
 * partial update, stop the matching indicator and pick the state screen. Lists sent to the view
 * get a shared LoadMore entry appended when load-more is on. start() must run first, since it
 * creates mPageInfo and mLoadMore.
 */
package com.evnolin.android.arch.base.page;

import com.evnolin.android.arch.base.model.ListPageInfo;
import com.evnolin.android.arch.base.model.LoadMore;
import com.evnolin.android.arch.base.mvp.SmartListPresenter;
import com.evnolin.android.arch.base.mvp.SmartListView;

import java.util.ArrayList;
import java.util.List;

public abstract class SmartListPresenterImpl implements SmartListPresenter {
    /** The Page info. */
    protected ListPageInfo mPageInfo;

    private LoadMore mLoadMore;

    /** The View. */
    protected abstract SmartListView getView();

    /**
     * Set after any successful cache or remote result, even an empty one, and never cleared; it
     * stops a later first-page failure from replacing shown data with the fail screen.
     */
    private boolean mIsShow;

    @Override
    public void start() {
        mLoadMore = new LoadMore();

        mPageInfo = new ListPageInfo();
        getView().showLoading();
        // Call load cache first
        loadCache();
    }

    @Override
    public void retryLoad() {
        getView().showLoading();
        // Call load remote when retry
        loadRemote();
    }

    @Override
    public void onRefresh() {
        // Reset page no first and then load data
        mPageInfo.resetPageNo();
        // Load remote when refresh
        loadRemote();
    }

    @Override
    public void onLoadMore() {
        // Load next page
        mPageInfo.addPageNo();
        // Load remote when load more
        loadRemote();
    }

    @Override
    public void onLoadMoreRetry() {
        // Reloads without touching the page number, which onLoadMore already advanced before the
        // request that failed.
        loadRemote();
    }

    /** Load cache. */
    protected abstract void loadCache();

    /**
     * 缓存加载成功
     *
     * @param list the list
     */
    protected void onCacheLoadSuccess(List<?> list) {
        if (list.size() > 0) {
            getView().showContent();
            getView().refreshList(withLoadMore(list));
            // Shows the cache first and then lets the view start a refresh; an empty cache shows
            // the empty state and starts no remote load.
            getView().startFirstRefresh();
        } else {
            getView().showEmpty();
        }
        mIsShow = true;
    }

    protected void onCacheLoadFail() {
        onRefresh();
    }

    protected abstract void loadRemote();

    /**
     * 远程加载成功
     *
     * @param list    the list
     * @param hasMore the has more
     */
    protected void onRemoteLoadSuccess(List<?> list, boolean hasMore) {
        // The page number, reset by onRefresh and raised by onLoadMore, decides which indicator to
        // stop.
        if (mPageInfo.isFirstPage()) {
            getView().setRefreshing(false);
        } else {
            getView().setLoadingMore(false);
        }

        if (list.size() > 0) {
            getView().showContent();
            if (mPageInfo.isFirstPage()) {
                getView().refreshList(withLoadMore(list));
            } else {
                int currentPagePosition = mPageInfo.getCurrentPagePosition();
                // list holds every item loaded so far. For example, a current page position of 20
                // with 35 items updates 15 rows starting at 20, which leaves the appended LoadMore
                // at index 35 outside the range.
                int itemCount = list.size() - currentPagePosition;
                getView().loadMoreList(withLoadMore(list), currentPagePosition, itemCount);
            }
            getView().onLoadMoreSuccess(hasMore);
        } else {
            // An empty list shows the empty state whichever page was requested, and
            // onLoadMoreSuccess is not called.
            getView().showEmpty();
        }
        mIsShow = true;
    }

    protected void onRemoteLoadFail() {
        getView().setRefreshing(false);
        getView().setLoadingMore(false);
        // 第一页失败且尚未展示过内容时才展示失败页
        if (mPageInfo.isFirstPage()) {
            if (!mIsShow) {
                getView().showLoadFail();
            }
        } else {
            getView().onLoadMoreFail();
        }
    }

    protected void setItems(List<?> list) {
        getView().setItems(withLoadMore(list));
    }

    private List<Object> withLoadMore(List<?> list) {
        // Copies the list so the caller's list is never changed; for example, 10 items with
        // load-more on become 11 entries ending in mLoadMore.
        List<Object> loadMoreList = new ArrayList<>(list);
        // 关闭加载更多或列表为空时，不添加加载更多项
        if (!getView().isLoadMoreEnable() || list.size() <= 0) {
            return loadMoreList;
        }
        loadMoreList.add(mLoadMore);
        return loadMoreList;
    }

    protected void refreshList(List<?> list) {
        getView().refreshList(withLoadMore(list));
    }

    public void removeItem(List<?> list, int position) {
        // Removes the item from the caller's list itself; position must be in range or List.remove
        // throws.
        list.remove(position);
        if (list.size() > 0) {
            getView().setItems(withLoadMore(list));
            getView().notifyItemRemoved(position);
        } else {
            getView().showEmpty();
        }
    }

}
