/*
 * Gives every caller the same rxbus Bus, created lazily on first use. The volatile field and the
 * second null check inside the lock ensure only one instance is created.
 */
package com.evnolin.android.arch.base.bus;

import com.hwangjr.rxbus.Bus;

/**
 * 事件总线，单例
 *
 */
public final class SmartBus {

    private static volatile Bus sBus;

    private SmartBus() {
    }

    public static Bus get() {
        if (sBus == null) {
            synchronized (SmartBus.class) {
                if (sBus == null) {
                    sBus = new Bus();
                }
            }
        }
        return sBus;
    }

}
