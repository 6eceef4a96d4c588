/*
 * Presenter logic for a paged list. It owns the item list, keeps a LoadMore marker at the end
 * while load more is enabled, and tracks paging in a ListPageInfo. start shows the loading view
 * and asks the subclass for cached data. The cache and remote callbacks then choose between the
 * content, empty or failure views, and between a full refresh and a load-more update. Subclasses
 * fill the list with the add and update methods and report results through the success and failure
 * methods.
 */
package com.evnolin.android.arch.base.page;

import com.evnolin.android.arch.base.model.ListPageInfo;
import com.evnolin.android.arch.base.model.LoadMore;
import com.evnolin.android.arch.base.mvp.SmartListPresenter;
import com.evnolin.android.arch.base.mvp.SmartListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表类型逻辑的实现，可被替换
 *
 */
public abstract class SmartListDataPresenterImpl implements SmartListPresenter {

    protected List<Object> mListData = new ArrayList<>();
    protected LoadMore mLoadMore = new LoadMore();
    protected ListPageInfo mPageInfo;
    /**
     * Set once content or the empty view has been shown, so a later first-page failure keeps what
     * is on screen.
     */
    private boolean mIsShow;

    public void addDataAll(List<?> data) {
        if (getView().isLoadMoreEnable()) {
            // Drops the trailing marker first so that new items go before it, then appends it
            // again, keeping the marker last.
            if (mListData.size() > 0 && mListData.get(mListData.size() - 1) instanceof LoadMore) {
                mListData.remove(mListData.size() - 1);
            }
            mListData.addAll(data);
            mListData.add(mLoadMore);
        } else {
            mListData.addAll(data);
        }
    }

    public void addData(Object data) {
        if (getView().isLoadMoreEnable()) {
            if (mListData.size() > 0 && mListData.get(mListData.size() - 1) instanceof LoadMore) {
                mListData.remove(mListData.size() - 1);
            }
            mListData.add(data);
            mListData.add(mLoadMore);
        } else {
            mListData.add(data);
        }
    }

    public void updateData(List<?> data) {
        mListData.clear();
        mListData.addAll(data);
        // An empty result adds no marker, so isShowContent sees an empty list and the empty view
        // is shown.
        if (getView().isLoadMoreEnable() && data.size() > 0) {
            mListData.add(mLoadMore);
        }
    }

    protected abstract void loadCache();

    /**
     * 后台加载数据
     */
    protected abstract void loadRemote();


    @Override
    public void start() {
        // Created here, so every paging method needs start to have run first.
        mPageInfo = new ListPageInfo();
        getView().showLoading();
        loadCache();
    }

    @Override
    public void retryLoad() {
        getView().showLoading();
        loadRemote();
    }

    @Override
    public void onRefresh() {
        mPageInfo.resetPageNo();
        loadRemote();
    }

    @Override
    public void onLoadMore() {
        // The page number advances before loading. A failed page is requested again by
        // onLoadMoreRetry without advancing a second time.
        mPageInfo.addPageNo();
        loadRemote();
    }

    @Override
    public void onLoadMoreRetry() {
        loadRemote();
    }

    /**
     * 本地缓存加载成功
     */
    protected void onCacheLoadSuccess() {
        if (isShowContent()) {
            getView().showContent();
            getView().refreshList(mListData);
            getView().startFirstRefresh();
        } else {
            showEmpty();
        }
        mIsShow = true;
    }

    /**
     * 本地缓存加载失败
     */
    protected void onCacheLoadFail() {
        // If there is no cache, this goes straight to a first-page remote load while the loading
        // view from start stays on screen.
        onRefresh();
    }

    /**
     * 后台加载数据加载成功
     */
    protected void onRemoteLoadSuccess(boolean result) {
        mIsShow = true;
        // The page number decides which indicator to stop: page 0 came from a refresh, and later
        // pages came from load more.
        if (mPageInfo.isFirstPage()) {
            getView().setRefreshing(false);
        } else {
            getView().setLoadingMore(false);
        }
        if (isShowContent()) {
            getView().showContent();
            if (mPageInfo.isFirstPage()) {
                getView().refreshList(mListData);
            } else {
                // Example: pageSize 10 and pageNo 1 give positionStart 10. count is the list size
                // minus 10, which includes the trailing LoadMore marker.
                int positionStart = mPageInfo.getCurrentPagePosition();
                int count = mListData.size() - positionStart;
                getView().loadMoreList(mListData, positionStart, count);
            }
            getView().onLoadMoreSuccess(result);
        } else {
            showEmpty();
        }
    }

    /**
     * 后台加载数据加载失败
     */
    protected void onRemoteLoadFail() {
        getView().setRefreshing(false);
        getView().setLoadingMore(false);
        if (mPageInfo.isFirstPage()) {
            // On the first page, the failure view appears only if nothing has been shown yet. On
            // later pages, only the load-more footer reports the failure.
            if (!mIsShow) {
                getView().showLoadFail();
            }
        } else {
            getView().onLoadMoreFail();
        }
    }

    /**
     * 显示空
     */
    protected void showEmpty() {
        getView().showEmpty();
    }

    /**
     * 是否要显示内容
     *
     * @return
     */
    protected boolean isShowContent() {
        // 除加载更多项外至少有一条数据
        return mListData.size() > 0 && !(mListData.get(0) instanceof LoadMore);
    }

    protected abstract SmartListView getView();

}
