/*
 * Drives a separate load-more view that implements StateFooter, tracking mLoadState and the view's
 * height without changing SwipeLayout's load-more flags. Manual clicks, retry clicks and auto
 * reach-bottom callbacks each act only from a single expected state, and each moves the state to
 * LOADING before the footer reacts. On a finished load, the finish display waits for the target
 * view's next pre-draw. There, the footer is shown, hidden or collapsed to zero height according
 * to loadFinishDisplayMode, and onResetState later restores the cached height.
 */
package com.evnolin.android.component.swipe.view.footer;

import android.view.View;
import android.view.ViewTreeObserver;

import com.evnolin.android.component.swipe.view.SwipeLayout;
import com.evnolin.android.component.swipe.view.event.OnLoadRetryListener;

/**
 * 非流式加载更多
 *
 */
public class StateFooterOutLoadStrategy implements FooterLoadStrategy {

    private SwipeLayout mSwipeLayout;

    private View mLoadMoreView;

    private boolean mIsAutoLoad;

    private int loadFinishDisplayMode;

    private int mLoadState;

    /**
     * Largest positive height seen for the load-more view, kept so onResetState can restore it
     * after a finish mode has set the height to 0; it stays 0 until setFinishState first sees one.
     */
    private int mLoadMoreHeight;

    private OnLoadRetryListener mLoadRetryListener;

    private StateFooter mStateFooter;

    public StateFooterOutLoadStrategy(SwipeLayout swipeLayout, View loadMoreView, boolean isAutoLoad, int loadFinishDisplayMode, OnLoadRetryListener loadRetryListener) {
        if (!(loadMoreView instanceof StateFooter)) {
            throw new IllegalArgumentException("State view must be implement StateFooter");
        }

        this.mStateFooter = (StateFooter) loadMoreView;
        this.mSwipeLayout = swipeLayout;
        this.mLoadMoreView = loadMoreView;
        this.mIsAutoLoad = isAutoLoad;
        this.loadFinishDisplayMode = loadFinishDisplayMode;
        this.mLoadRetryListener = loadRetryListener;

        this.mStateFooter.setLoadMoreClickListener(v -> {
            if (!isAutoLoad && mLoadState == LoadState.LOAD_MORE_MANUAL) {
                mLoadState = LoadState.LOADING;
                mStateFooter.showLoading();
                mSwipeLayout.getLoadMoreListener().onLoadMore();
            }
        });

        this.mStateFooter.setLoadRetryClickListener(v -> {
            if (mLoadRetryListener != null && mLoadState == LoadState.LOAD_FAIL) {
                mLoadState = LoadState.LOADING;
                mStateFooter.showLoading();
                loadRetryListener.onLoadRetry();
            }
        });

        this.mStateFooter.setOnLoadMoreListener(() -> {
            // Auto loading starts only from LOAD_MORE_AUTO and never during a refresh;
            // setLoadingMore(true) sets LOADING first, so repeated bottom callbacks are ignored
            // until the state is reset.
            if (mLoadState == LoadState.LOAD_MORE_AUTO && !mSwipeLayout.isRefreshStatus()) {
                setLoadingMore(true);
                if (mSwipeLayout.getLoadMoreListener() != null) {
                    mSwipeLayout.getLoadMoreListener().onLoadMore();
                }
            }
        });

        onResetState();
    }

    @Override
    public void onResetState() {
        if (mIsAutoLoad) {
            mLoadState = LoadState.LOAD_MORE_AUTO;
            mStateFooter.showLoading();
        } else {
            mLoadState = LoadState.LOAD_MORE_MANUAL;
            mStateFooter.showLoadMore();
        }
        mLoadMoreView.setVisibility(View.VISIBLE);
        // For example, if setFinishState cached 120 px and NEVER then set the height to 0, this
        // puts 120 back.
        if (mLoadMoreHeight > 0) {
            mLoadMoreView.getLayoutParams().height = mLoadMoreHeight;
        }
    }

    @Override
    public void onLoadSuccess(boolean isFinish) {
        if (isFinish) {
            mLoadState = LoadState.LOAD_FINISH;
            // The finish display waits for the target view's next pre-draw, which comes after
            // layout, so checks such as isTargetViewLessThanScreen see the new content.
            mSwipeLayout.getTargetView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so that it runs once; returning false cancels
                    // this draw so the next one uses the new visibility and height.
                    mSwipeLayout.getTargetView().getViewTreeObserver().removeOnPreDrawListener(this);
                    setFinishState();
                    return false;
                }
            });
        } else {
            onResetState();
        }
    }

    private void setFinishState() {
        mStateFooter.showLoadFinish();
        // A positive measured height is used first, and otherwise a positive layout height; either
        // one only raises the cached value, so a cached 100 with a measured 80 keeps 100.
        if (mLoadMoreView.getHeight() > 0) {
            if (mLoadMoreHeight < mLoadMoreView.getHeight()) {
                mLoadMoreHeight = mLoadMoreView.getHeight();
            }
        } else if (mLoadMoreView.getLayoutParams().height > 0 && mLoadMoreHeight < mLoadMoreView.getLayoutParams().height) {
            mLoadMoreHeight = mLoadMoreView.getLayoutParams().height;
        }

        switch (loadFinishDisplayMode) {
            case LoadFinishDisplayMode.ALWAYS:
            // Unknown modes fall through to ALWAYS, which only sets visibility and leaves the
            // height as it is.
            default: {
                mLoadMoreView.setVisibility(View.VISIBLE);
                break;
            }
            case LoadFinishDisplayMode.NEVER: {
                mLoadMoreView.setVisibility(View.GONE);
                mLoadMoreView.getLayoutParams().height = 0;
                break;
            }
            case LoadFinishDisplayMode.ONLY_SCROLLABLE: {
                if (!mSwipeLayout.isTargetViewLessThanScreen()) {
                    mLoadMoreView.setVisibility(View.VISIBLE);
                    mLoadMoreView.getLayoutParams().height = mLoadMoreHeight;
                } else {
                    // When the content is shorter than the screen, the footer becomes invisible
                    // with zero height; otherwise it is shown at the cached height.
                    mLoadMoreView.setVisibility(View.INVISIBLE);
                    mLoadMoreView.getLayoutParams().height = 0;
                }
                break;
            }
        }
    }

    @Override
    public void onLoadFail() {
        mLoadState = LoadState.LOAD_FAIL;
        mStateFooter.showLoadFail();
    }

    @Override
    public void setLoadingMore(boolean isLoad) {
        // Only the footer and mLoadState change here; SwipeLayout's loading flag is not touched.
        if (isLoad) {
            mLoadState = LoadState.LOADING;
            mStateFooter.showLoading();
        } else {
            onResetState();
        }
    }
}
