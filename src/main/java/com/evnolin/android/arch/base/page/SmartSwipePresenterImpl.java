/*
 * Loads one block of data for a pull-to-refresh page. start and retry show the loading screen and
 * call loadData(false), while a pull calls loadData(true). The subclass reports back through
 * onLoadDataSuccess or onLoadDataFail.
 */
package com.evnolin.android.arch.base.page;

import com.evnolin.android.arch.base.mvp.SmartSwipePresenter;
import com.evnolin.android.arch.base.mvp.SmartSwipeView;

public abstract class SmartSwipePresenterImpl implements SmartSwipePresenter {
    /**
     * Becomes true on the first success and is never reset, so later failures go to onRefreshFail
     * instead of the fail screen.
     */
    private boolean mIsLoadSuccess;

    @Override
    public void start() {
        getView().showLoading();
        loadData(false);
    }

    protected abstract void loadData(boolean isRefresh);

    @Override
    public void retryLoad() {
        getView().showLoading();
        loadData(false);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    public void onLoadDataSuccess(Object data) {
        if (!mIsLoadSuccess) {
            mIsLoadSuccess = true;
            getView().showContent();
        }
        getView().setRefreshing(false);
        getView().showData(data);
    }

    public void onLoadDataFail() {
        getView().setRefreshing(false);
        if (!mIsLoadSuccess) {
            getView().showLoadFail();
        } else {
            onRefreshFail();
        }
    }

    /**
     * 重写此方法提示刷新失败
     */
    protected void onRefreshFail() {

    }

    protected abstract SmartSwipeView getView();
}
