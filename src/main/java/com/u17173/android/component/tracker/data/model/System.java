/*
 * Holds the OS build version. It shadows java.lang.System, so this package writes that class out
 * in full.
 */
package com.u17173.android.component.tracker.data.model;

/**
 * 系统信息
 */
public class System {

    /**
     * ANDROID编译版本号
     */
    public String vc;

    @Override
    public String toString() {
        return "vc:" + this.vc;
    }

}
