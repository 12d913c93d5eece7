/*
 * Carries one byte state, tagged with definition order 1; it starts at 0, which equals STATE_0,
 * and STATE_1 names 1.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * Provides a single byte state field.
 */
public class ToggleMessage extends Message2 {
	
	public static final byte STATE_0 = 0;
	public static final byte STATE_1 = 1;
	
	@DefinitionOrder(order=1)
	private byte state;
	
	public void setState(byte state) {
		this.state = state;
	}
	
	public byte getState() {
		return state;
	}
	
}
