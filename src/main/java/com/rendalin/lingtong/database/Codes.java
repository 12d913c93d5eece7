/*
 * Maps between booleans and int codes in which 0 means true and 1 means false.
 */
package com.rendalin.lingtong.database;

public class Codes {

    public static boolean isZeroCode(int code) {
        return code == 0;
    }

    public static int boolToCode(boolean value) {
        return value ? 0 : 1;
    }
}
