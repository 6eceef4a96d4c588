/*
 * Holds one upload batch: the shared parameters copied from a TrackerCommon, plus the list of
 * events that belong to that batch.
 */
package com.u17173.android.component.tracker.data.model;

import java.util.List;

/**
 * 事件分组
 */
public class TrackerEventGroup {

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
     * 事件集合
     */
    public List<TrackerEvent> events;

    /**
     * Copies references to the same App, Device, Network, System and User objects, so changes made
     * through common also show in the group. events stays null, and the caller must fill it in.
     */
    public static TrackerEventGroup create(TrackerCommon common) {
        TrackerEventGroup group = new TrackerEventGroup();
        group.app = common.app;
        group.device = common.device;
        group.net = common.net;
        group.system = common.system;
        group.user = common.user;
        group.session = common.session;
        return group;
    }

}
