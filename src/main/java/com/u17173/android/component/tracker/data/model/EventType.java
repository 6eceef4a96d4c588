/*
 * Defines the allowed event type strings, which are stored in TrackerEvent.t. The annotation is
 * kept only in source, so nothing checks these values at runtime.
 */
package com.u17173.android.component.tracker.data.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 事件类型枚举
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EventType {

    String APP_STARTUP = "app_startup";
    String APP_RUNTIME = "app_runtime";
    String APP_LIST = "app_list";
    String PAGE = "page";
    String CLICK = "click";
    String CUSTOM = "custom";

}
