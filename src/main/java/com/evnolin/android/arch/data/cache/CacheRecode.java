package com.evnolin.android.arch.data.cache;

/**
 * 缓存操作记录
 */
public class CacheRecode {

    /**
     * 是否已经读取过缓存
     */
    public boolean isResponded;
    /**
     * 结果是否为缓存
     */
    public boolean isCacheSource;
}
