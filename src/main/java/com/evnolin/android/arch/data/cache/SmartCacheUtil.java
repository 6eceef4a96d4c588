/*
 * Finds a SmartCache annotation among a method's annotations and decides whether a URL is cached:
 * always when condition is empty, otherwise only when the full URL contains condition as a
 * substring.
 */
package com.evnolin.android.arch.data.cache;

import android.text.TextUtils;

import java.lang.annotation.Annotation;

import okhttp3.HttpUrl;

public class SmartCacheUtil {

    /**
     * Returns the first match; null for a null array or no match.
     */
    public static SmartCache getSmartCache(Annotation[] annotations) {
        if (annotations != null) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof SmartCache) {
                    return (SmartCache) annotation;
                }
            }
        }
        return null;
    }

    public static boolean needCache(Annotation[] annotations, HttpUrl url) {

        SmartCache smartCache = getSmartCache(annotations);
        if (smartCache != null) {
            if (TextUtils.isEmpty(smartCache.condition())) {
                //无条件缓存
                return true;
            } else if (url.url().toString().contains(smartCache.condition())) {
                //有条件缓存
                return true;
            }
        }
        return false;
    }
}
