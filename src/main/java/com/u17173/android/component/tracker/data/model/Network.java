/*
 * Holds the network type and network status that are sent with each event batch.
 */
package com.u17173.android.component.tracker.data.model;

/**
 * 网络信息
 */
public class Network {

    /**
     * 网络类型
     */
    public String nt;
    /**
     * 网络状态
     */
    public String ns;

    @Override
    public String toString() {
        return "nt:" + this.nt
                + "\nns:" + this.ns;
    }

}
