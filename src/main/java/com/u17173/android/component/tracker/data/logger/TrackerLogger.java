/*
 * Singleton over android.util.Log: d logs with the caller's tag, while w and e always use
 * SmartTracker.TAG. isDebug reports whether DEBUG is enabled for that tag.
 */
package com.u17173.android.component.tracker.data.logger;

import android.util.Log;

import com.u17173.android.component.tracker.SmartTracker;

/**
 * 统计日志，输出到 android.util.Log；调试日志由 SmartTracker.TAG 的日志级别控制
 */
public class TrackerLogger {

    private static final TrackerLogger sInstance = new TrackerLogger();

    public static TrackerLogger get() {
        return sInstance;
    }

    public boolean isDebug() {
        // Log.isLoggable follows the system level set for the tag, INFO by default, so this is
        // false unless raised.
        return Log.isLoggable(SmartTracker.TAG, Log.DEBUG);
    }

    public void d(String tag, String msg) {
        // Logs unconditionally; gating on isDebug is up to callers.
        Log.d(tag, msg);
    }

    public void w(Throwable throwable) {
        Log.w(SmartTracker.TAG, throwable);
    }

    public void e(Throwable throwable) {
        Log.e(SmartTracker.TAG, "", throwable);
    }
}
