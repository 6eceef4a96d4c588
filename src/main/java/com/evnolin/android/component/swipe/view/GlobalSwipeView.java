/*
 * Holds one process-wide set of default header, footer and load-more settings, created eagerly and
 * reached through getInstance. SwipeView.Builder copies these values in each of its constructors,
 * so changes made here reach only builders created afterwards, and each builder's own setters can
 * still override them.
 */
package com.evnolin.android.component.swipe.view;

public class GlobalSwipeView {

    // 全局的下拉刷新的布局ID
    private int mRefreshLayoutId = -1;
    // 全局的加载更多的布局ID
    private int mLoadMoreLayoutId = -1;
    // 是否自动加载下一页
    private boolean mIsAutoLoadMore = false;
    // 是否使用上拉加载更多功能
    private boolean mLoadMoreEnable = false;
    // 默认下拉刷新样式
    private int headerStyle = 1;
    // 默认上拉加载更多样式
    private int footerStyle = 4;
    // 加载完成的展示方式
    private int loadFinishDisplayMode = 1;

    /**
     * Built when the class is initialised, so getInstance never returns null and every caller
     * shares these fields.
     */
    private static final GlobalSwipeView ourInstance = new GlobalSwipeView();

    public static GlobalSwipeView getInstance() {
        return ourInstance;
    }

    private GlobalSwipeView() {
    }

    /**
     * -1 means no global header layout; the builder inflates one only when this value differs from
     * -1, and the same rule holds for the load-more layout id.
     */
    public int getRefreshLayoutId() {
        return mRefreshLayoutId;
    }

    public void setRefreshLayoutId(int refreshLayoutId) {
        this.mRefreshLayoutId = refreshLayoutId;
    }

    public int getLoadMoreLayoutId() {
        return mLoadMoreLayoutId;
    }

    public void setLoadMoreLayoutId(int loadMoreLayoutId) {
        this.mLoadMoreLayoutId = loadMoreLayoutId;
    }

    public boolean isAutoLoadMore() {
        return mIsAutoLoadMore;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.mIsAutoLoadMore = autoLoadMore;
    }

    public int getHeaderStyle() {
        return headerStyle;
    }

    public void setHeaderStyle(int headerStyle) {
        this.headerStyle = headerStyle;
    }

    /**
     * The default 4 makes Builder.build pick StateFooterFlowLoadStrategy when load more is
     * enabled; 5 picks StateFooterOutLoadStrategy and any other value picks
     * SwipeFooterLoadStrategy.
     */
    public int getFooterStyle() {
        return footerStyle;
    }

    public void setFooterStyle(int footerStyle) {
        this.footerStyle = footerStyle;
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.mLoadMoreEnable = loadMoreEnable;
    }

    public int getLoadFinishDisplayMode() {
        return loadFinishDisplayMode;
    }

    public void setLoadFinishDisplayMode(int loadFinishDisplayMode) {
        this.loadFinishDisplayMode = loadFinishDisplayMode;
    }
}
