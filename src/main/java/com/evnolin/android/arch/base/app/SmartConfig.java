package com.evnolin.android.arch.base.app;

import android.os.Bundle;

/**
 * Three scopes: persistent app config, per-user config keyed by user id, and a runtime Bundle.
 */
public interface SmartConfig {
    /**
     * 分页大小
     */
    String KEY_LIST_PAGE_SIZE = "list_page_size";
    int DEFAULT_PAGE_SIZE = 10;
    /**
     * 分页页码偏移量
     */
    String KEY_LIST_PAGE_NO_OFFSET = "list_page_no_offset";
    int DEFAULT_PAGE_NO_OFFSET = 0;
    /**
     * SharedPreferences 存储的 app name
     */
    String APP_CONFIG_NAME = "smart_app_config";

    /**
     * 获取不变配置
     *
     * @return
     */
    Config getAppConfig();

    /**
     * 获取对应用户配置
     *
     * @param userId
     * @return
     */
    Config getUserConfig(String userId);

    /**
     * 获取运行时独有的配置
     *
     * @return
     */
    Bundle getRuntimeConfig();
}
