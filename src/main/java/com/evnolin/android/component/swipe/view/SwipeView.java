/*
 * Builds and then drives a pull-to-refresh and load-more container around a content view. Builder
 * starts from the GlobalSwipeView defaults and lets callers override views, listeners and styles.
 * Its build step validates them, moves the target view into a new SwipeLayout when none was
 * supplied, configures the layout and picks a FooterLoadStrategy from the footer style. The
 * resulting SwipeView forwards refresh calls to the SwipeLayout and load-more state calls to that
 * strategy, which is null when load more was off at build time.
 */
package com.evnolin.android.component.swipe.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.evnolin.android.component.swipe.view.event.OnLoadMoreListener;
import com.evnolin.android.component.swipe.view.event.OnLoadRetryListener;
import com.evnolin.android.component.swipe.view.event.OnRefreshListener;
import com.evnolin.android.component.swipe.view.footer.FooterLoadStrategy;
import com.evnolin.android.component.swipe.view.footer.StateFooterFlowLoadStrategy;
import com.evnolin.android.component.swipe.view.footer.StateFooterOutLoadStrategy;
import com.evnolin.android.component.swipe.view.footer.SwipeFooterLoadStrategy;

/**
 * 刷新和加载更多容器
 * <p>
 * 主要功能如下：
 * 1、提供下拉刷新功能
 * 2、提供设置刷新和加载更多的方法
 */
public class SwipeView {

    private FooterLoadStrategy mFooterLoadStrategy;
    private SwipeLayout mSwipeLayout;

    private SwipeView(SwipeLayout swipeLayout, FooterLoadStrategy footerLoadStrategy) {
        this.mSwipeLayout = swipeLayout;
        this.mFooterLoadStrategy = footerLoadStrategy;
    }

    /**
     * 容错处理：targetView必须有父容器
     */
    public static Builder with(View targetView) {
        // A parent is required because build puts the new SwipeLayout in the target's place within
        // that parent, and global layouts are inflated against it.
        if (targetView.getParent() == null) {
            throw new IllegalArgumentException("view must have a parent");
        } else {
            return new Builder(targetView);
        }
    }

    /**
     * The target is looked up inside the given layout by the id sv_swipe_target, and build does
     * not reparent it.
     */
    public static Builder in(SwipeLayout swipeLayout) {
        return new Builder(swipeLayout);
    }

    /**
     * The given target is used as it stands; build does not move it into swipeLayout.
     */
    public static Builder in(SwipeLayout swipeLayout, View targetView) {
        return new Builder(swipeLayout, targetView);
    }

    /**
     * 首次绘制前开始刷新
     */
    public void startFirstRefresh() {
        // Defers setRefreshing(true) to the next pre-draw, after layout has run; the listener
        // removes itself so it fires once, and returning true lets that frame draw. It calls the
        // layout directly, so isFirstRefresh stays set.
        ViewTreeObserver observer = mSwipeLayout.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mSwipeLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                mSwipeLayout.setRefreshing(true);
                return true;
            }
        });
    }

    /**
     * Cleared by the first setRefreshing call, so only that call also relayouts the target view.
     */
    private boolean isFirstRefresh = true;

    /**
     * 设置刷新状态
     * 注意：setRefreshing的时候这里需要调用requestLayout，首次还需重新布局TargetView
     */
    public void setRefreshing(boolean refreshing) {
        mSwipeLayout.setRefreshing(refreshing);
        mSwipeLayout.requestLayout();
        if (isFirstRefresh) {
            mSwipeLayout.getTargetView().requestLayout();
            isFirstRefresh = false;
        }
    }

    /**
     * 设置加载更多的状态和状态切换
     */
    public void setLoadingMore(boolean loadingMore) {
        // The strategy is null when build ran with load more disabled; then this and the next
        // state calls do nothing, even after setLoadMoreEnable(true).
        if (mFooterLoadStrategy != null) {
            mFooterLoadStrategy.setLoadingMore(loadingMore);
        }
    }

    public void onLoadSuccess(boolean hasMore) {
        if (mFooterLoadStrategy != null) {
            // The strategy takes a no-more-data flag, so the value is inverted: hasMore=false
            // passes true.
            mFooterLoadStrategy.onLoadSuccess(!hasMore);
        }
    }

    public void onLoadFail() {
        if (mFooterLoadStrategy != null) {
            mFooterLoadStrategy.onLoadFail();
        }
    }

    public void onLoadStateReset() {
        if (mFooterLoadStrategy != null) {
            mFooterLoadStrategy.onResetState();
        }
    }

    /**
     * 设置刷新是否可用
     */
    public void setRefreshEnabled(boolean enabled) {
        mSwipeLayout.setRefreshEnabled(enabled);
    }

    /**
     * 设置上拉加载更多是否可用
     */
    public void setLoadMoreEnable(boolean enable) {
        // Toggles only the layout; it neither creates nor removes a footer strategy.
        mSwipeLayout.setLoadMoreEnabled(enable);
    }

    public SwipeLayout getSwipeLayout() {
        return mSwipeLayout;
    }

    public View getLoadMoreView() {
        return mSwipeLayout.getFooterView();
    }

    /**
     * 注意：targetView的LayoutParams会与第一个容器交换
     */
    private static void attachContainer(View targetView, boolean attachTarget, ViewGroup... container) {
        if (targetView.getParent() == null) {
            throw new IllegalArgumentException("target view must be have a parent");
        }

        // With no containers there would be nothing to put in the target's place.
        if (container.length == 0) {
            throw new IllegalArgumentException("at least have one container");
        }

        // 获取targetView的索引，把targetView更换成容器
        ViewGroup targetParent = (ViewGroup) targetView.getParent();
        // The index lets the first container take the target's exact position among its siblings.
        int index = targetParent.indexOfChild(targetView);
        // When the target already sits directly in the first container it is only removed here and
        // re-added below as the last child, so its old index is not kept.
        if (!targetParent.equals(container[0])) {
            swapLayoutParams(container[0], targetView);
            targetParent.removeView(targetView);
            targetParent.addView(container[0], index);
        } else {
            targetParent.removeView(targetView);
        }

        // Each further container nests inside the previous one and takes the target's current
        // layout params, which after the swap are the ones the first container gave up.
        for (int i = 1; i < container.length; i++) {
            container[i].setLayoutParams(targetView.getLayoutParams());
            container[i - 1].addView(container[i]);
        }

        if (attachTarget) {
            // The target ends up as the innermost child; with attachTarget false it is left
            // detached.
            container[container.length - 1].addView(targetView);
        }
    }

    /**
     * The newcomer takes the child's own params object, keeping margins and parent-specific
     * fields, while the child gets the newcomer's params, or a MATCH_PARENT MarginLayoutParams
     * when it had none, set to the child's old width and height. A 200 by WRAP_CONTENT target thus
     * hands its params to the container and gets params sized 200 by WRAP_CONTENT.
     */
    private static void swapLayoutParams(ViewGroup newcomer, View child) {
        ViewGroup.LayoutParams layoutParams = newcomer.getLayoutParams();
        ViewGroup.LayoutParams oldLayoutParams = child.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // 重新赋值
        layoutParams.width = oldLayoutParams.width;
        layoutParams.height = oldLayoutParams.height;
        newcomer.setLayoutParams(oldLayoutParams);
        child.setLayoutParams(layoutParams);
    }

    public static class Builder {
        private View refreshView;
        private View loadMoreView;
        private View targetView;
        private SwipeLayout swipeLayout;
        private OnRefreshListener refreshListener;
        private OnLoadMoreListener loadMoreListener;
        private OnLoadRetryListener loadRetryListener;

        /**
         * Refresh is on unless switched off and is not read from GlobalSwipeView, whereas the
         * load-more and style fields below are overwritten by readGlobalConfig in every
         * constructor.
         */
        private boolean refreshEnable = true;
        private boolean loadMoreEnable = false;
        private boolean isAutoLoadMore = true;

        private int headerStyle = 1;
        private int footerStyle = 0;
        private int loadFinishDisplayMode;

        /**
         * True when the caller supplied the SwipeLayout, so build skips moving the target into it.
         */
        private boolean mIsContainTargetView = false;

        Builder(View targetView) {
            this.targetView = targetView;
            // A fresh SwipeLayout that build later puts in the target's place.
            this.swipeLayout = new SwipeLayout(targetView.getContext());
            readGlobalConfig(this.targetView);
        }

        Builder(SwipeLayout swipeLayout) {
            this.swipeLayout = swipeLayout;
            this.targetView = this.swipeLayout.findViewById(R.id.sv_swipe_target);
            mIsContainTargetView = true;
            readGlobalConfig(this.targetView);
        }

        Builder(SwipeLayout swipeLayout, View targetView) {
            this.swipeLayout = swipeLayout;
            this.targetView = targetView;
            mIsContainTargetView = true;
            readGlobalConfig(targetView);
        }

        private void readGlobalConfig(View targetView) {
            // 读取全局配置
            isAutoLoadMore = GlobalSwipeView.getInstance().isAutoLoadMore();
            loadMoreEnable = GlobalSwipeView.getInstance().isLoadMoreEnable();
            headerStyle = GlobalSwipeView.getInstance().getHeaderStyle();
            footerStyle = GlobalSwipeView.getInstance().getFooterStyle();
            loadFinishDisplayMode = GlobalSwipeView.getInstance().getLoadFinishDisplayMode();
            // Inflating with the target's parent as root but without attaching gives the view
            // layout params of that parent's type while leaving it unattached.
            if (GlobalSwipeView.getInstance().getRefreshLayoutId() != -1) {
                refreshView = LayoutInflater.from(targetView.getContext()).inflate(GlobalSwipeView.getInstance().getRefreshLayoutId(), (ViewGroup) this.targetView.getParent(), false);
            }

            if (GlobalSwipeView.getInstance().getLoadMoreLayoutId() != -1) {
                loadMoreView = LayoutInflater.from(targetView.getContext()).inflate(GlobalSwipeView.getInstance().getLoadMoreLayoutId(), (ViewGroup) this.targetView.getParent(), false);
            }
        }

        /**
         * 设置下拉刷新View
         *
         * @param refreshView 下拉刷新View
         */
        public Builder refreshView(View refreshView) {
            this.refreshView = refreshView;
            return this;
        }

        /**
         * 设置下拉刷新View
         *
         * @param layoutId 下拉刷新布局ID
         */
        public Builder refreshView(int layoutId) {
            // Replaces any view inflated from the global layout id; the last call before build
            // wins.
            this.refreshView = LayoutInflater.from(targetView.getContext()).inflate(layoutId, (ViewGroup) this.targetView.getParent(), false);
            return this;
        }

        /**
         * 设置上拉加载更多的View
         *
         * @param loadMoreView 上拉加载更多的View
         */
        public Builder loadMoreView(View loadMoreView) {
            this.loadMoreView = loadMoreView;
            return this;
        }

        /**
         * 设置上拉加载更多的View
         *
         * @param layoutId 上拉加载更多布局ID
         */
        public Builder loadMoreView(int layoutId) {

            // Same inflation as the header, replacing any footer taken from the global layout id.
            this.loadMoreView = LayoutInflater.from(targetView.getContext()).inflate(layoutId, (ViewGroup) this.targetView.getParent(), false);
            return this;
        }

        /**
         * 设置下拉刷新回调
         *
         * @param refreshListener 下拉刷新回调
         */
        public Builder onRefresh(OnRefreshListener refreshListener) {
            this.refreshListener = refreshListener;
            return this;
        }


        /**
         * 设置上拉加载更多回调
         *
         * @param loadMoreListener 上拉加载更多回调
         */
        public Builder onLoadMore(OnLoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
            return this;
        }

        public Builder onLoadRetry(OnLoadRetryListener loadRetryListener) {
            this.loadRetryListener = loadRetryListener;
            return this;
        }

        /**
         * 设置是否支持下拉刷新
         */
        public Builder refreshEnable(boolean refresh) {
            this.refreshEnable = refresh;
            return this;
        }

        /**
         * 设置是否支持加载更多
         */
        public Builder loadMoreEnable(boolean loadMore) {
            this.loadMoreEnable = loadMore;
            return this;
        }

        /**
         * 设置是否自动加载下一页
         *
         * @param isAuto 是否自动加载
         */
        public Builder autoLoadMore(boolean isAuto) {
            this.isAutoLoadMore = isAuto;
            return this;
        }

        public Builder headerStyle(int headerStyle) {
            this.headerStyle = headerStyle;
            return this;
        }

        public Builder footerStyle(int footerStyle) {
            this.footerStyle = footerStyle;
            return this;
        }

        public Builder loadFinishDisplayMode(int loadFinishDisplayMode) {
            this.loadFinishDisplayMode = loadFinishDisplayMode;
            return this;
        }

        /**
         * 创建SwipeView
         */
        public SwipeView build() {
            // 参数有效性验证
            if (refreshEnable && refreshView == null) {
                // Refresh is on by default, so with no global refresh layout and no refreshView
                // call build throws here unless refreshEnable(false) was set.
                throw new IllegalArgumentException("You should set refresh view");
            }

            if (loadMoreEnable && loadMoreView == null) {
                // Only checked when load more is enabled, so a missing footer view is allowed
                // otherwise.
                throw new IllegalArgumentException("You should set footer view");
            }

            // 把targetView放入SwipeLayout
            if (!mIsContainTargetView) {
                // Only a SwipeLayout created through with() needs the target moved into it.
                attachContainer(targetView, true, swipeLayout);
            }

            // 设置下拉刷新支持
            // 设置上拉加载更多支持
            swipeLayout.setHeaderSwipeStyle(headerStyle);
            swipeLayout.setFooterSwipeStyle(footerStyle);
            swipeLayout.setLoadMoreFooterView(loadMoreView);
            swipeLayout.setRefreshHeaderView(refreshView);
            swipeLayout.setTargetView(targetView);
            swipeLayout.setRefreshListener(refreshListener);
            swipeLayout.setLoadMoreListener(loadMoreListener);
            swipeLayout.setRefreshEnabled(refreshEnable);
            swipeLayout.setLoadMoreEnabled(loadMoreEnable);

            if (loadMoreEnable) {
                // Styles 4 and 5 get state-footer strategies that also receive the retry listener,
                // only style 5 gets the footer view and loadFinishDisplayMode, and any other value
                // falls back to SwipeFooterLoadStrategy; the global default 4 selects the flow
                // strategy.
                switch (footerStyle) {
                    case 4:
                        return new SwipeView(swipeLayout, new StateFooterFlowLoadStrategy(swipeLayout, loadRetryListener, isAutoLoadMore));
                    case 5:
                        return new SwipeView(swipeLayout, new StateFooterOutLoadStrategy(swipeLayout, loadMoreView, isAutoLoadMore, loadFinishDisplayMode, loadRetryListener));
                    default:
                        return new SwipeView(swipeLayout, new SwipeFooterLoadStrategy(swipeLayout, isAutoLoadMore));
                }
            }
            // Without load more no strategy exists, so footer state calls on the result are
            // ignored.
            return new SwipeView(swipeLayout, null);
        }
    }
}
