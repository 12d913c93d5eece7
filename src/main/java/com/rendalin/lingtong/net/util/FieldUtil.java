/*
 * Collects a class's own declared fields, drops only those that are both static and final, then
 * sorts the rest by DefinitionOrder, since getDeclaredFields returns fields in no specified order.
 * Superclass fields are not included.
 */
package com.rendalin.lingtong.net.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;

public class FieldUtil {

    /**
     * 获取类中声明的字段（不含static final常量），按DefinitionOrder排序
     */
    public static Field[] getSortedFields(Class<?> clazz) {
        Field[] fields = clazz.getDeclaredFields();
        ArrayList<Field> list = new ArrayList<>();
        for (Field f : fields) {
            int modifier = f.getModifiers();
            if (!Modifier.isFinal(modifier) || !Modifier.isStatic(modifier)) {
                list.add(f);
            }
        }

        Collections.sort(list, new FieldOrderComparator());

        return list.toArray(new Field[0]);
    }
}
