/*
 * Describes one tracked event: a type t, a name n, start and end times in milliseconds, and extra
 * parameters stored as the string epm. extraParamsMap is left out of JSON. Each static factory
 * builds its event through createEvent, which sets the type and stamps both times, and most
 * factories then set the name.
 */
package com.u17173.android.component.tracker.data.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Map;

/**
 * 事件
 */
public class TrackerEvent {

    /**
     * 事件类型
     */
    public String t;

    /**
     * 事件名称
     */
    public String n;
    /**
     * 事件开始时间（毫秒）
     */
    public long st;
    /**
     * 事件结束时间（毫秒）
     */
    public long et;
    /**
     * 事件扩展参数
     */
    public String epm;

    /**
     * 事件扩展参数，不参与序列化
     */
    @JsonIgnore
    public Map<String, String> extraParamsMap;

    public static TrackerEvent createCustomEvent(String name) {
        TrackerEvent event = createEvent(EventType.CUSTOM);
        event.n = name;
        return event;
    }

    public static TrackerEvent createClickEvent(String name) {
        TrackerEvent event = createEvent(EventType.CLICK);
        event.n = name;
        return event;
    }

    public static TrackerEvent createPageEvent(String name) {
        TrackerEvent event = createEvent(EventType.PAGE);
        event.n = name;
        return event;
    }

    public static TrackerEvent createAppStartup() {
        TrackerEvent event = createEvent(EventType.APP_STARTUP);
        event.n = EventType.APP_STARTUP;
        return event;
    }

    public static TrackerEvent createAppRuntime() {
        TrackerEvent event = createEvent(EventType.APP_RUNTIME);
        event.n = EventType.APP_RUNTIME;
        return event;
    }

    /**
     * Unlike the other factories, this one leaves n null, so an app_list event has no name unless
     * the caller sets one.
     */
    public static TrackerEvent createAppListEvent() {
        return createEvent(EventType.APP_LIST);
    }

    public static TrackerEvent createEvent(@EventType String type) {
        TrackerEvent event = new TrackerEvent();
        event.t = type;
        event.st = java.lang.System.currentTimeMillis();
        event.et = event.st;
        return event;
    }


}
