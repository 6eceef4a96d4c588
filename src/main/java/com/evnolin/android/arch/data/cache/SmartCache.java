package com.evnolin.android.arch.data.cache;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 智能缓存注解
 * smartCache 标识为缓存接口
 */

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SmartCache {

    /**
     * 条件触发，url包含此字符串时才缓存，为空则无条件缓存
     */
    String condition() default "";

}
