/*
 * Static JSON conversions that all go through the single ObjectMapper from ObjectMapperUtil, so
 * they share its settings, including ignoring unknown properties.
 */
package com.evnolin.android.component.common.util.jackson;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.util.List;

/**
 * 对象与 JSON 字符串互转
 */
public class MapperUtil {

    public static String objectMapToString(Object object) throws JsonProcessingException {
        return ObjectMapperUtil.getMapperInstance().writeValueAsString(object);
    }

    public static <T> T stringMapToObject(String json, Class<T> clazz) throws IOException {
        return ObjectMapperUtil.getMapperInstance().readValue(json, clazz);
    }

    /**
     * A bare Class loses the element type to erasure. constructCollectionType builds List<clazz>,
     * so elements become clazz instances, not maps.
     */
    public static <T> List<T> stringMapToList(String json, Class<T> clazz) throws IOException {
        return ObjectMapperUtil.getMapperInstance().readValue(json,
                ObjectMapperUtil.getMapperInstance().getTypeFactory().constructCollectionType(List.class, clazz));
    }
}
