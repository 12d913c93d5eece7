package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * Message with a long value and a byte state field.
 */
public class ByteSwitchLongMessage extends LongValueMessage {
	
	public static final byte STATE_0 = 0;
	public static final byte STATE_1 = 1;
	
	/**
	 * state starts at 0, which is STATE_0; setState stores any byte.
	 */
	@DefinitionOrder(order=1)
	private byte state;

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}
}
