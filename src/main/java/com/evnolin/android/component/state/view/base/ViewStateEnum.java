package com.evnolin.android.component.state.view.base;

/**
 * 获取view的状态
 */
public enum ViewStateEnum {
    /**
     * 加载内容
     */
    CONTENT,
    /**
     * 加载中
     */
    LOADING,
    /**
     * 无数据
     */
    EMPTY,
    /**
     * 加载失败
     */
    LOAD_FAIL,
    /**
     * 无网络
     */
    NO_NETWORK,
    /**
     * 网络发现新大陆
     */
    DISCOVER_NETWORK
}
