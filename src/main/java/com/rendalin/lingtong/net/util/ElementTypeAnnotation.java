/*
 * Retained at runtime for reflection; when type is omitted, it defaults to Object.class.
 */
package com.rendalin.lingtong.net.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 指定顺序集合类中包含元素的类型
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ElementTypeAnnotation {
    Class<?> type() default Object.class;
}
