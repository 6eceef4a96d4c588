package com.u17173.android.component.tracker.data.Intercept;

import com.u17173.android.component.tracker.data.model.TrackerEvent;

import io.reactivex.Observable;

/**
 *
 * Interface definition for a callback to be invoke when an event in to database.
 */
public interface EventIntercept {

    /**
     * Called when an event in to database.
     *
     * @param event 事件 
     * @return 处理过的事件
     */
    Observable<TrackerEvent> intercept(TrackerEvent event);


}
