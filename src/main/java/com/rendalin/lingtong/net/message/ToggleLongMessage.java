package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * Message with a long value and a byte state field.
 */
public class ToggleLongMessage extends LongValueMessage {
	
	public static final byte STATE_0 = 0;
	public static final byte STATE_1 = 1;
	
	/**
	 * Order 1 counts within this class; the inherited value field carries no order annotation.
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
