/*
 * Holds one ObjectMapper, created when the class loads and shared by every caller, set not to fail
 * on JSON fields the target class lacks.
 */
package com.evnolin.android.component.common.util.jackson;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ObjectMapperUtil {

    /**
     * Configured only here, before any use; changing it later would affect every caller.
     */
    private static final ObjectMapper sMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * 全局共用的 ObjectMapper，忽略未知字段
     */
    public static ObjectMapper getMapperInstance() {
        return sMapper;
    }
}
