package com.evnolin.android.component.swipe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evnolin.android.component.swipe.view.event.OnLoadMoreListener;
import com.evnolin.android.component.swipe.view.event.OnRefreshListener;

// TODO(issue 4): skeleton only, no layout, gestures or states yet
public class SwipeLayout extends ViewGroup {

    private View mHeaderView;
    private View mFooterView;
    private View mTargetView;
    private int mHeaderStyle;
    private int mFooterStyle;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshEnabled;
    private boolean mLoadMoreEnabled;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public void setRefreshHeaderView(View view) {
        mHeaderView = view;
    }

    public void setLoadMoreFooterView(View view) {
        mFooterView = view;
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setTargetView(View view) {
        mTargetView = view;
    }

    public View getTargetView() {
        return mTargetView;
    }

    public void setHeaderSwipeStyle(int style) {
        mHeaderStyle = style;
    }

    public void setFooterSwipeStyle(int style) {
        mFooterStyle = style;
    }

    public int getFooterStyle() {
        return mFooterStyle;
    }

    public void setRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public OnLoadMoreListener getLoadMoreListener() {
        return mLoadMoreListener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public boolean isRefreshEnabled() {
        return mRefreshEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
    }

    public boolean isRefreshStatus() {
        return mRefreshing;
    }

    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
    }

    public void setLoadingMore(boolean loadingMore, boolean automatic) {
        mLoadingMore = loadingMore;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    public void setLoadMoreReset() {
    }

    public boolean isTargetViewLessThanScreen() {
        return true;
    }
}
