/*
 * Runtime retention lets FieldOrderComparator read order by reflection; an unset order is -1.
 */
package com.rendalin.lingtong.net.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 类中属性定义排序Annotation，用于指定实体类中属性定义顺序。
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface DefinitionOrder {
    int order() default -1;
}
