/*
 * Adds a value byte, starting at 0, to LongBaseMessage; the byte constructor sets it directly.
 */
package com.rendalin.lingtong.net.packet2;

public class ValueMessage extends LongBaseMessage{
	private byte value = 0x00;

	public ValueMessage() {
	}

	public ValueMessage(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

	public void setValue(byte value) {
		this.value = value;
	}
}
