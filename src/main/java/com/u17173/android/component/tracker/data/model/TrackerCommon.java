/*
 * Holds the parameters shared by one batch of events, plus a key that links the batch to its
 * stored rows. The key is left out of JSON because of @JsonIgnore.
 */
package com.u17173.android.component.tracker.data.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 公共参数
 */
public class TrackerCommon {

    /**
     * App信息
     */
    public App app;
    /**
     * 设备信息
     */
    public Device device;
    /**
     * 网络信息
     */
    public Network net;
    /**
     * 系统信息
     */
    public System system;
    /**
     * 用户信息
     */
    public User user;
    /**
     * 会话ID
     */
    public String session;
    /**
     * 本组事件数量
     */
    public int eventCount;
    /**
     * 存储时的主键
     */
    @JsonIgnore
    public long key;

    /**
     * 刷新存储时的主键
     */
    public void refreshKey() {
        // The key comes from the wall clock in milliseconds. Two refreshes within the same
        // millisecond therefore give equal keys, and DbHelper treats those keys as one batch.
        key = java.lang.System.currentTimeMillis();
    }

}
