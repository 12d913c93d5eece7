/*
 * Message2 with one mode byte at DefinitionOrder 1, where MODE_ON is 1 and MODE_OFF is 0; setMode
 * does not reject other bytes.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class OrderMessage extends Message2 {
	
	public static final byte MODE_ON = 1;
	public static final byte MODE_OFF = 0;

	@DefinitionOrder(order = 1)
	private byte mode;

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public byte getMode() {
		return mode;
	}

}
