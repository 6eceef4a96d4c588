/*
 * RecyclerView ViewHolder for the load-more view shown as the last list item.
 */
package com.swipe.view.style.state;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evnolin.android.component.swipe.view.event.SwipeLoadMoreTrigger;

/**
 * 加载更多视图作为列表最后一项时的 ViewHolder
 */
public class StateViewHolder extends RecyclerView.ViewHolder {

    public StateViewHolder(View itemView) {
        super(itemView);
    }

    public SwipeLoadMoreTrigger getSwipeLoadMoreTrigger() {
        // Casts itemView, so the constructor's view must implement SwipeLoadMoreTrigger or this
        // throws ClassCastException.
        return (SwipeLoadMoreTrigger) itemView;
    }
}
