/*
 * Holds two long constants, ID_A and ID_B, and no behaviour.
 */
package com.rendalin.lingtong.net.protocol.message.record;

public class IdConstants {
    public static final long ID_A = 0x1L;
    public static final long ID_B = 0x80000001L;
}
