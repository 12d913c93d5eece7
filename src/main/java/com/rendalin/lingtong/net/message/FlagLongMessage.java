package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * Message with a long value and a byte flag field.
 */
public class FlagLongMessage extends LongValueMessage {
	
	public static final byte FLAG_0 = 0;
	public static final byte FLAG_1 = 1;
	
	/**
	 * Starts at FLAG_0; setFlag stores any byte, including values other than FLAG_1.
	 */
	@DefinitionOrder(order=1)
	private byte flag = FLAG_0;

	public byte getFlag() {
		return flag;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}
	
	
}
