/*
 * Declares five lifecycle callbacks; only onMove takes arguments, an int and two booleans.
 */
package com.evnolin.android.component.swipe.view.event;

public interface SwipeTrigger {

    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
