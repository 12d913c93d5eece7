/*
 * Defines two byte constants, TYPE_A as 0x00 and TYPE_B as 0x01.
 */
package com.rendalin.lingtong.net.protocol.message.record;

public class TypeConstants {
    public static final byte TYPE_A = 0x00;
    public static final byte TYPE_B = 0x01;
}
