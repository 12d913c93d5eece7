/*
 * Raw Comparator over Field objects, ascending by DefinitionOrder value: orders 1 and 3 give -2,
 * which places the first field ahead. If either field lacks the annotation, the pair compares as
 * equal.
 */
package com.rendalin.lingtong.net.util;

import java.lang.reflect.Field;
import java.util.Comparator;

class FieldOrderComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareFields((Field) o1, (Field) o2);
    }

    public int compareFields(Field lhs, Field rhs) {
        DefinitionOrder lhsAnno = lhs.getAnnotation(DefinitionOrder.class);
        DefinitionOrder rhsAnno = rhs.getAnnotation(DefinitionOrder.class);
        if (lhsAnno == null || rhsAnno == null) {
            return 0;
        }

        return lhsAnno.order() - rhsAnno.order();
    }
}
