/*
 * Lists the two upload targets, a test one and a release one, each holding the base URL requests
 * go to.
 */
package com.u17173.android.component.tracker.data.config;

/**
 * 日志上报平台
 */
public enum  TrackerPlatform {

    // 测试环境
    DEV("http://log1.tracker.example"),
    // 正式环境
    RELEASE("https://log2.tracker.example/npd/");

    private String mBaseUrl;

    TrackerPlatform(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }
}
