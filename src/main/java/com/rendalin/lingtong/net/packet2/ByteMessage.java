/*
 * Carries one byte value, with order 1, on top of BaseMessage; getter and setter only.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class ByteMessage extends BaseMessage{
	@DefinitionOrder(order=1)
	private byte value;
	public ByteMessage() {
	}
	public byte getValue() {
		return value;
	}
	public void setValue(byte value) {
		this.value = value;
	}

}
