/*
 * Adds one write-only byte, tagged DefinitionOrder 1, to what LongBaseMessage carries.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class ByteValueMessage extends LongBaseMessage{
	@DefinitionOrder(order=1)
	private byte value;
	public ByteValueMessage() {
	}
	public void setValue(byte value) {
		this.value = value;
	}

}
