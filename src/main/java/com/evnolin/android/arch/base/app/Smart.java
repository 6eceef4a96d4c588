/*
 * Holds the process-wide SmartApplication in a static field that SmartApplication.onCreate sets
 * first; getApp returns null before that.
 */
package com.evnolin.android.arch.base.app;

public class Smart {

    private static SmartApplication sApp;

    static void setApp(SmartApplication app) {
        sApp = app;
    }

    /**
     * 该方法需慎用，因为 Application 非 LifecycleOwner
     *
     * @return
     */
    public static SmartApplication getApp() {
        return sApp;
    }

}
