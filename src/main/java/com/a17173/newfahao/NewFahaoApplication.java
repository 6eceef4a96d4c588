/*
 * Application subclass that wires app-wide services into SmartApplication's startup hooks.
 * syncInit registers the cache lifecycle listener, sets the global refresh header layout, starts
 * the tracker and registers the tracker's Activity callbacks. initConfig and asyncInit are left
 * empty.
 */
package com.a17173.newfahao;

import com.evnolin.android.arch.base.app.SmartApplication;
import com.evnolin.android.arch.base.app.SmartConfig;
import com.evnolin.android.arch.data.cache.SmartCacheManger;
import com.evnolin.android.component.swipe.view.GlobalSwipeView;
import com.u17173.android.component.tracker.SmartTracker;
import com.u17173.android.component.tracker.TrackerActivityLifecycle;
import com.u17173.android.component.tracker.data.config.TrackerPlatform;

public class NewFahaoApplication extends SmartApplication {

    private static final String TRACKER_APP_ID = "newfahao";
    private static final String TRACKER_CHANNEL = "17173";

    @Override
    protected void initConfig(SmartConfig config) {
    }

    @Override
    protected void syncInit() {
        // 页面销毁时清除缓存记录
        registerSmartActivityLifecycleListener(SmartCacheManger.getInstance().getCacheLifecycle());
        GlobalSwipeView.getInstance().setRefreshLayoutId(R.layout.refresh_header);

        // Init must come before the tracker lifecycle is registered below, because those callbacks
        // reach the tracker through SmartTracker.getInstance(). The startup mark is taken right
        // after init.
        SmartTracker.init(this, TRACKER_APP_ID, TRACKER_CHANNEL, TrackerPlatform.DEV).trackAppStartupStart();
        registerActivityLifecycleCallbacks(new TrackerActivityLifecycle());
    }

    @Override
    protected void asyncInit() {
    }
}
