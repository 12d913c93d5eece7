/*
 * Holds command identifiers as long constants. Each REPLY_ value is its REQUEST_ value with bit 31
 * set: for example, 0x1044 | 0x80000000 gives 0x80001044. Every request id fits in 16 bits, so
 * none of them has that bit set. As a result, the two kinds of id never overlap, and a request and
 * its reply differ only in that bit. COMMAND_ANY sets all 32 low bits.
 */
package com.rendalin.lingtong.net.message;

public class CommandIds {

	/**
	 * Request literals are plain ints, but they are small and positive, so they widen to the same
	 * long value; for example, 0x1042 becomes 4162.
	 */
	public static final long REQUEST_1042 = 0x1042;

	public static final long REQUEST_1043 = 0x1043;
	
	public static final long REQUEST_1044 = 0x1044;
	/**
	 * The L suffix keeps this value positive. Without it, 0x80001044 would be a negative int and
	 * would widen to 0xFFFFFFFF80001044 rather than 0x80001044.
	 */
	public static final long REPLY_1044 = 0x80001044L;
	
	public static final long REQUEST_1045 = 0x1045;
	
	public static final long REQUEST_1046 = 0x1046;
	public static final long REQUEST_1047 = 0x1047;
	public static final long REPLY_1047 = 0x80001047L;
	
	public static final long REQUEST_1048 = 0x1048;
	public static final long REPLY_1048 = 0x80001048L;

	public static final long REQUEST_1049 = 0x1049;
	public static final long REQUEST_104A = 0x104A;
	public static final long REPLY_104A = 0x8000104AL;
	
	public static final long REQUEST_1050 = 0x1050;
	public static final long REPLY_1050 = 0x80001050L;
	
	public static final long REQUEST_1060 = 0x1060;
	public static final long REPLY_1060 = 0x80001060L;
	
	public static final long REQUEST_1061 = 0x1061;
	public static final long REPLY_1061 = 0x80001061L;

	public static final long REQUEST_1062 = 0x1062;
	public static final long REPLY_1062 = 0x80001062L;

	public static final long REQUEST_1063 = 0x1063;
	public static final long REPLY_1063 = 0x80001063L;

	public static final long REQUEST_1070 = 0x1070;
	public static final long REPLY_1070 = 0x80001070L;

	public static final long REQUEST_1071 = 0x1071;
	public static final long REPLY_1071 = 0x80001071L;

	public static final long REQUEST_1072 = 0x1072;
	public static final long REPLY_1072 = 0x80001072L;

	public static final long REQUEST_1073 = 0x1073;
	public static final long REPLY_1073 = 0x80001073L;

	public static final long REQUEST_1074 = 0x1074;
	public static final long REPLY_1074 = 0x80001074L;

	public static final long REQUEST_1075 = 0x1075;
	public static final long REPLY_1075 = 0x80001075L;

	public static final long REQUEST_1080 = 0x1080;
	public static final long REPLY_1080 = 0x80001080L;

	public static final long REQUEST_1081 = 0x1081;
	public static final long REPLY_1081 = 0x80001081L;

	public static final long REQUEST_1082 = 0x1082;
	public static final long REPLY_1082 = 0x80001082L;

	public static final long REQUEST_1090 = 0x1090;
	public static final long REPLY_1090 = 0x80001090L;

	public static final long REQUEST_1091 = 0x1091;
	public static final long REPLY_1091 = 0x80001091L;

	/**
	 * 0xFFFFFFFFL equals 4294967295, with all 32 low bits set. Without the L suffix it would be
	 * the int -1 and would widen to the long -1.
	 */
	public static final long COMMAND_ANY = 0xFFFFFFFFL;
	
	public static final long REPLY_1000 = 0x80001000L;
	
	public static final long REQUEST_1020 = 0x1020;
	public static final long REPLY_1020 = 0x80001020L;
	
	public static final long REQUEST_1022 = 0x1022;
	public static final long REPLY_1022 = 0x80001022L;

	public static final long REQUEST_1021 = 0x1021;

	/**
	 * These ids run consecutively from 0x1030 to 0x103D; of these, only 0x103D has a REPLY_
	 * constant in this class.
	 */
	public static final long REQUEST_1030 = 0x1030;
	public static final long REQUEST_1031 = 0x1031;
	public static final long REQUEST_1032 = 0x1032;
	public static final long REQUEST_1033 = 0x1033;
	public static final long REQUEST_1034 = 0x1034;
	public static final long REQUEST_1035 = 0x1035;
	public static final long REQUEST_1036 = 0x1036;
	public static final long REQUEST_1037 = 0x1037;
	public static final long REQUEST_1038 = 0x1038;
	public static final long REQUEST_1039 = 0x1039;
	public static final long REQUEST_103A = 0x103A;
	public static final long REQUEST_103B = 0x103B;
	public static final long REQUEST_103C = 0x103C;
	public static final long REQUEST_103D = 0x103D;
	public static final long REPLY_103D = 0x8000103DL;
	
	public static final long REQUEST_103F = 0x103F;
	public static final long REPLY_103F = 0x8000103FL;
	
	public static final long REQUEST_1040 = 0x1040;
	public static final long REQUEST_1041 = 0x1041;
}
