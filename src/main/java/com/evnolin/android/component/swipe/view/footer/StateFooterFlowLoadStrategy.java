/*
 * Drives a StateFooter that is the SwipeLayout's own footer view, keeping an int mLoadState in
 * step with what the footer shows. The constructor wires the footer's retry click, load-more click
 * and reach-bottom callbacks, and each click handler acts only from one expected state. Results
 * come back through onLoadSuccess, onLoadFail and setLoadingMore, which also change SwipeLayout's
 * load-more enabled flag and the footer's visibility.
 */
package com.evnolin.android.component.swipe.view.footer;

import android.view.View;

import com.evnolin.android.component.swipe.view.SwipeLayout;
import com.evnolin.android.component.swipe.view.event.OnLoadRetryListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 流式加载更多
 *
 */
@Deprecated
public class StateFooterFlowLoadStrategy implements FooterLoadStrategy {

    private SwipeLayout mSwipeLayout;

    private OnLoadRetryListener mLoadRetryListener;

    private boolean mIsAutoLoad;

    private boolean mAlwaysShowLoadMore;

    private StateFooter mStateFooter;

    /**
     * Starts at 0, which is LOAD_MORE_AUTO, until the constructor's onResetState sets the real
     * starting state.
     */
    private int mLoadState;

    public StateFooterFlowLoadStrategy(SwipeLayout swipeLayout, OnLoadRetryListener loadRetryListener, boolean isAutoLoad) {
        mSwipeLayout = swipeLayout;
        mLoadRetryListener = loadRetryListener;
        mIsAutoLoad = isAutoLoad;

        // The cast below needs the footer view to implement StateFooter, so any other footer fails
        // here with IllegalArgumentException.
        if (!(swipeLayout.getFooterView() instanceof StateFooter)) {
            throw new IllegalArgumentException("Footer view must be implements StateFooter");
        }

        mStateFooter = (StateFooter) swipeLayout.getFooterView();

        mStateFooter.setLoadRetryClickListener(view -> {
            // Retry acts only from LOAD_FAIL with a listener present; the state then becomes
            // LOADING, so further taps do nothing until another failure.
            if (loadRetryListener != null && mLoadState == LoadState.LOAD_FAIL) {
                mStateFooter.showLoading();
                loadRetryListener.onLoadRetry();
                mLoadState = LoadState.LOADING;
            }
        });

        mStateFooter.setLoadMoreClickListener(view -> {
            if (!isAutoLoad && mLoadState == LoadState.LOAD_MORE_MANUAL) {
                mStateFooter.showLoading();
                mSwipeLayout.getLoadMoreListener().onLoadMore();
                mLoadState = LoadState.LOADING;
            }
        });

        // Reaching the bottom switches to loading with no state check.
        mStateFooter.setOnLoadMoreListener(() -> setLoadingMore(true));
        onResetState();
    }

    @Override
    public void onResetState() {
        if (mIsAutoLoad) {
            // The loading view is shown unless it already is; for example, the first call from the
            // constructor sees 0, not LOADING, and shows it.
            if (mLoadState != LoadState.LOADING) {
                mStateFooter.showLoading();
            }
            mLoadState = LoadState.LOAD_MORE_AUTO;
        } else {
            mStateFooter.showLoadMore();
            mLoadState = LoadState.LOAD_MORE_MANUAL;
        }

        mSwipeLayout.setLoadMoreEnabled(true);
        mSwipeLayout.getFooterView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadSuccess(boolean isFinish) {
        // The result is applied after a 100 ms timer and observed on the main thread, so footer
        // and view changes run on the UI thread.
        Observable.timer(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((l) -> {
            if (isFinish) {
                mStateFooter.showLoadFinish();
                mLoadState = LoadState.LOAD_FINISH;
                mSwipeLayout.setLoadMoreEnabled(false);
                // With mAlwaysShowLoadMore false, the finished footer is hidden when the target
                // view is shorter than the screen and shown otherwise.
                if (!mAlwaysShowLoadMore) {
                    if (mSwipeLayout.isTargetViewLessThanScreen()) {
                        mSwipeLayout.getFooterView().setVisibility(View.GONE);
                    } else {
                        mSwipeLayout.getFooterView().setVisibility(View.VISIBLE);
                    }
                } else {
                    mSwipeLayout.getFooterView().setVisibility(View.VISIBLE);
                }
            } else {
                onResetState();
            }
            // Both outcomes end with setLoadMoreReset on the layout.
            mSwipeLayout.setLoadMoreReset();
        });
    }

    @Override
    public void onLoadFail() {
        mStateFooter.showLoadFail();
        mLoadState = LoadState.LOAD_FAIL;
    }

    @Override
    public void setLoadingMore(boolean isLoad) {
        // Unlike the click handlers, this passes the flag to SwipeLayout before it updates the
        // footer.
        mSwipeLayout.setLoadingMore(isLoad);
        if (isLoad) {
            mStateFooter.showLoading();
            mLoadState = LoadState.LOADING;
        } else {
            onResetState();
        }
    }
}
