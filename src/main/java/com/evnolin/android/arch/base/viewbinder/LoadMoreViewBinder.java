/*
 * Binds a LoadMore footer item to one pre-built view. Every holder created here wraps the same
 * view passed to the constructor. Each bind calls the holder's load-more trigger, so showing the
 * footer fires onLoadMore.
 */
package com.evnolin.android.arch.base.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnolin.android.arch.base.model.LoadMore;
import com.swipe.view.style.state.StateViewHolder;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 显示加载更多视图，用于Footer
 */
public class LoadMoreViewBinder extends ItemViewBinder<LoadMore, StateViewHolder> {
    private View mLoadMoreView;

    public LoadMoreViewBinder(View loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    @Override
    protected StateViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new StateViewHolder(mLoadMoreView);
    }

    @Override
    protected void onBindViewHolder(StateViewHolder holder, LoadMore item) {
        holder.getSwipeLoadMoreTrigger().onLoadMore();
    }
}
