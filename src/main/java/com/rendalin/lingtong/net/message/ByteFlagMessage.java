/*
 * Carries one byte flag, tagged with definition order 1; it starts at 0, which equals FLAG_0, and
 * FLAG_1 names 1.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * Provides a single-column byte field.
 */
public class ByteFlagMessage extends Message2 {
	
	public static final byte FLAG_0 = 0;
	public static final byte FLAG_1 = 1;
	
	@DefinitionOrder(order=1)
	private byte flag;
	
	public void setFlag(byte flag) {
		this.flag = flag;
	}
	
	public byte getFlag() {
		return flag;
	}
	
}
