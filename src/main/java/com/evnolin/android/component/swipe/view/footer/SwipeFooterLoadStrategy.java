/*
 * Tracks load-more state for a SwipeLayout and forwards each reset, success and failure to the
 * footer view when that view also implements FooterLoadStrategy. In auto mode the constructor
 * attaches a scroll listener to the target view. Each scroll event calls handlerLoadMore, which
 * starts loading once the view can't scroll further down. Success either disables load more for a
 * finished list or resets the state for the next page, and failure leaves the state at LOAD_FAIL
 * so that scrolling no longer triggers loads.
 */
package com.evnolin.android.component.swipe.view.footer;

import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evnolin.android.component.swipe.view.SwipeLayout;

/**
 * SwipeLayout加载更多的处理
 *
 */
public class SwipeFooterLoadStrategy implements FooterLoadStrategy {

    private SwipeLayout mSwipeLayout;

    private boolean mIsAutoLoad;

    private int mLoadState;

    public SwipeFooterLoadStrategy(SwipeLayout swipeLayout, boolean isAutoLoad) {
        this.mSwipeLayout = swipeLayout;
        this.mIsAutoLoad = isAutoLoad;
        if (isAutoLoad) {
            // Only auto mode listens to scrolling.
            setScrollListener(swipeLayout.getTargetView());
        }
        onResetState();
    }

    public void onResetState() {
        mSwipeLayout.setLoadMoreEnabled(true);
        if (mIsAutoLoad) {
            mLoadState = LoadState.LOAD_MORE_AUTO;
        } else {
            mLoadState = LoadState.LOAD_MORE_MANUAL;
        }

        if (mSwipeLayout.getFooterView() instanceof FooterLoadStrategy) {
            ((FooterLoadStrategy) mSwipeLayout.getFooterView()).onResetState();
        }
    }

    @Override
    public void onLoadSuccess(boolean isFinish) {
        // Loading is cleared first in both cases; a finished list then has load more disabled,
        // while more pages reset the state and call setLoadMoreReset.
        mSwipeLayout.setLoadingMore(false);
        if (isFinish) {
            mLoadState = LoadState.LOAD_FINISH;
            mSwipeLayout.setLoadMoreEnabled(false);
        } else {
            onResetState();
            mSwipeLayout.setLoadMoreReset();
        }

        if (mSwipeLayout.getFooterView() instanceof FooterLoadStrategy) {
            ((FooterLoadStrategy) mSwipeLayout.getFooterView()).onLoadSuccess(isFinish);
        }
    }

    @Override
    public void onLoadFail() {
        mSwipeLayout.setLoadingMore(false);

        // onResetState re-enables load more and resets the footer, and then the state is
        // overwritten with LOAD_FAIL, which blocks handlerLoadMore's auto trigger until the next
        // reset.
        onResetState();
        mLoadState = LoadState.LOAD_FAIL;

        if (mSwipeLayout.getFooterView() instanceof FooterLoadStrategy) {
            ((FooterLoadStrategy) mSwipeLayout.getFooterView()).onLoadFail();
        }
    }

    public void setLoadingMore(boolean isLoad) {
        mSwipeLayout.setLoadingMore(isLoad);
        if (isLoad) {
            mLoadState = LoadState.LOADING;
        } else {
            onResetState();
        }
    }

    private void setScrollListener(View targetView) {
        // API 23 and up use View's scroll-change listener for any view, while older versions
        // support only RecyclerView and AbsListView and throw for others;
        // setOnScrollChangeListener and AbsListView's setOnScrollListener replace any listener
        // already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            targetView.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                handlerLoadMore(targetView);
            });
        } else if (targetView instanceof RecyclerView) {
            ((RecyclerView) targetView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    handlerLoadMore(targetView);
                }
            });
        } else if (targetView instanceof AbsListView) {
            ((AbsListView) targetView).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    handlerLoadMore(targetView);
                }
            });
        } else {
            throw new IllegalArgumentException("this target view not support auto load more mode below 23 SDK");
        }
    }

    private void handlerLoadMore(View view) {
        // All four conditions must hold: the view is at the bottom, load more is enabled, nothing
        // is already loading, and the state is LOAD_MORE_AUTO.
        if (!canScrollDown(view)//已滚动到底部
                && mSwipeLayout.isLoadMoreEnabled()//能够加载更多
                && !mSwipeLayout.isLoadingMore() //没有正在加载
                && mLoadState == LoadState.LOAD_MORE_AUTO) {
            // LOADING is set before the layout call, so scroll events that come in later don't
            // start a second load.
            mLoadState = LoadState.LOADING;
            mSwipeLayout.setLoadingMore(true, true);
        }
    }

    private boolean canScrollDown(View view) {
        // Direction 1 checks downward scrolling, so false means the view is at its bottom.
        return ViewCompat.canScrollVertically(view, 1);
    }
}
