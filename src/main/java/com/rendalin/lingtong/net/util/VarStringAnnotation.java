/*
 * Runtime-retained byte width for string fields, following the same length convention as
 * ByteWriter.writeString: length 21 holds at most 20 UTF-8 bytes.
 */
package com.rendalin.lingtong.net.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 实体类中属性定义字符串长度Annotation，用于在序列化实体类时对其中字符型数据进行填充。
 * 1> length不为-1时，序列化时在不足length时进行补\0，最小length为n+1，n为字符串实际长度，\0位为结束位；
 * 2> length为-1时，按字符串实际长度序列化，并以\0结尾
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface VarStringAnnotation {
    int length() default -1;
}
