/*
 * Three levels, mapped both ways to the byte codes 0, 1 and 2.
 */
package com.rendalin.lingtong.service;

public enum Level {
    ONE,
    TWO,
    THREE;

    public static byte toCode(Level level) {
        // THREE is the fallback; passing null makes the enum switch throw a NullPointerException.
        byte code = THREE_CODE;
        switch (level) {
            case ONE:
                code = ONE_CODE;
                break;
            case TWO:
                code = TWO_CODE;
                break;
        }
        return code;
    }

    public static Level fromCode(byte code) {
        // Any unknown byte, for example 5, maps to THREE.
        Level level = THREE;
        switch (code) {
            case ONE_CODE:
                level = ONE;
                break;
            case TWO_CODE:
                level = TWO;
                break;
        }
        return level;
    }

    public static final byte ONE_CODE = 0;

    public static final byte TWO_CODE = 1;

    public static final byte THREE_CODE = 2;
}
