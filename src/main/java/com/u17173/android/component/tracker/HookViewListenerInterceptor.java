package com.u17173.android.component.tracker;

/**
 * View 监听 Hook 拦截器
 */
public interface HookViewListenerInterceptor {
}
