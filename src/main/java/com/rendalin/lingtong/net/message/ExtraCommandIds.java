/*
 * Adds one request/reply pair; the reply is 0x1064 with bit 31 set.
 */
package com.rendalin.lingtong.net.message;

public class ExtraCommandIds {
	
	public static final long REQUEST_1064 = 0x1064;
	public static final long REPLY_1064 = 0x80001064L;

}
