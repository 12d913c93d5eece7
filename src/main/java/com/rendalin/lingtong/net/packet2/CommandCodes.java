/*
 * Table of numeric command codes held as long constants, each named after its decimal value. Most
 * come in pairs where the second is the first plus 0x80000000 (2147483648), that is, the first
 * with bit 31 set; a few, such as CODE_48, CODE_71 and CODE_19, have no such partner. The long
 * type with the L suffix keeps values with bit 31 set positive; the same hex as an int literal
 * would be negative.
 */
package com.rendalin.lingtong.net.packet2;

public class CommandCodes{

    public static final long CODE_32 = 0x00000020L;
    /**
     * Example: 0x80000020 = 2147483648 + 32 = 2147483680, the bit-31 partner of CODE_32.
     */
    public static final long CODE_2147483680 = 0x80000020L;
    public static final long CODE_33 = 0x00000021L;
    public static final long CODE_2147483681 = 0x80000021L;
    public static final long CODE_34 = 0x00000022L;
    public static final long CODE_2147483682 = 0x80000022L;
   
    /**
     * CODE_48 has no bit-31 counterpart among these constants, while CODE_49 does.
     */
    public static final long CODE_48 = 0x00000030L;
    public static final long CODE_49 = 0x00000031L;
    public static final long CODE_2147483697 = 0x80000031L;
    public static final long CODE_64 = 0x00000040L;
    public static final long CODE_2147483712 = 0x80000040L;
    public static final long CODE_65 = 0x00000041L;
    public static final long CODE_2147483713 = 0x80000041L;
    public static final long CODE_66 = 0x00000042L;
    public static final long CODE_2147483714 = 0x80000042L;
    public static final long CODE_67 = 0x00000043L;
    public static final long CODE_2147483715 = 0x80000043L;
    public static final long CODE_68 = 0x00000044L;
    public static final long CODE_2147483716 = 0x80000044L;
    public static final long CODE_69 = 0x00000045L;
    public static final long CODE_2147483717 = 0x80000045L;
    public static final long CODE_81 = 0x00000051L;
    public static final long CODE_2147483729 = 0x80000051L;
    public static final long CODE_97 = 0x00000061L;
    public static final long CODE_2147483745 = 0x80000061L;
    public static final long CODE_102 = 0x00000066L;
    /**
     * All 32 low bits set: 4294967295 = 2^32 - 1, a value with no positive int form.
     */
    public static final long CODE_4294967295 = 0xffffffffL;
    public static final long CODE_2147483750 = 0x80000066L;
    public static final long CODE_103 = 0x00000067L;
    public static final long CODE_2147483751 = 0x80000067L;
    public static final long CODE_104 = 0x00000068L;
    public static final long CODE_2147483752 = 0x80000068L;
    /**
     * CODE_27 and CODE_28 have no bit-31 counterpart among these constants.
     */
    public static final long CODE_27 = 0x0000001bL;
    public static final long CODE_28 = 0x0000001cL;
    public static final long CODE_112 = 0x00000070L;
    public static final long CODE_2147483760 = 0x80000070L;
    public static final long CODE_71 = 0x00000047L;
    public static final long CODE_72 = 0x00000048L;
    public static final long CODE_2147483720 = 0x80000048L;
    /**
     * Bit 31 alone, 2147483648; each paired code is this value plus its low partner, e.g.
     * 0x80000001 = 2147483648 + 1.
     */
    public static final long CODE_2147483648 = 0x80000000L;
    public static final long CODE_1 = 0x00000001L;
    public static final long CODE_2147483649 = 0x80000001L;
    public static final long CODE_2 = 0x00000002L;
    public static final long CODE_2147483650 = 0x80000002L;
    public static final long CODE_4 = 0x00000004L;
    public static final long CODE_2147483652 = 0x80000004L;
    public static final long CODE_5 = 0x00000005L;
    public static final long CODE_2147483653 = 0x80000005L;

    /**
     * Codes 16 to 26 follow, with no 20; 19, 21, 22 and 26 lack a bit-31 counterpart, and the rest
     * have one.
     */
    public static final long CODE_16 = 0x00000010L;
    public static final long CODE_2147483664 = 0x80000010L;
    public static final long CODE_17 = 0x00000011L;
    public static final long CODE_2147483665 = 0x80000011L;
    public static final long CODE_18 = 0x00000012L;
    public static final long CODE_2147483666 = 0x80000012L;
    public static final long CODE_19 = 0x00000013L;
    public static final long CODE_21 = 0x00000015L;
    public static final long CODE_22 = 0x00000016L;
    public static final long CODE_23 = 0x00000017L;
    public static final long CODE_2147483671 = 0x80000017L;
    public static final long CODE_24 = 0x00000018L;
    public static final long CODE_2147483672 = 0x80000018L;
    public static final long CODE_25 = 0x00000019L;
    public static final long CODE_2147483673 = 0x80000019L;
    public static final long CODE_26 = 0x0000001aL;
}
