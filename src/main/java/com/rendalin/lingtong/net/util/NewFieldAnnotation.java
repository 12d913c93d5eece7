package com.rendalin.lingtong.net.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 实体类属性和Annotation，用于标识实体类中新加了字段。
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NewFieldAnnotation {

}
