/*
 * Declares a single no-argument callback, onLoadMore, with no return value.
 */
package com.evnolin.android.component.swipe.view.event;

public interface SwipeLoadMoreTrigger {

    void onLoadMore();
}
