/*
 * Integer footer load states, checked by IntDef with source retention, so at run time they are
 * plain ints.
 */
package com.evnolin.android.component.swipe.view.footer;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SwipeLayout底部状态样式
 * 状态：手动加载更多、自动加载更多、加载中、加载完成、加载失败
 *
 */
@IntDef({LoadState.LOAD_MORE_MANUAL, LoadState.LOAD_MORE_AUTO, LoadState.LOADING, LoadState.LOAD_FINISH, LoadState.LOAD_FAIL})
@Retention(RetentionPolicy.SOURCE)
public @interface LoadState {
    // Manual is -1, which leaves LOAD_MORE_AUTO at 0, the default value of an unset int field.
    int LOAD_MORE_MANUAL = -1;
    int LOAD_MORE_AUTO = 0;
    int LOADING = 1;
    int LOAD_FINISH = 2;
    int LOAD_FAIL = 3;
}
