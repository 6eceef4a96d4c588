/*
 * Declares a single no-argument callback, onRefresh, with no return value.
 */
package com.evnolin.android.component.swipe.view.event;

public interface SwipeRefreshTrigger {

    void onRefresh();

}
