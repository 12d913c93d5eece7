/*
 * Adds one value byte without DefinitionOrder to LongBaseMessage; plain accessors.
 */
package com.rendalin.lingtong.net.packet2;

public class SmallValueMessage extends LongBaseMessage{
	private byte value;

	public SmallValueMessage() {
	}
	public byte getValue() {
		return value;
	}
	public void setValue(byte value) {
		this.value = value;
	}

}
