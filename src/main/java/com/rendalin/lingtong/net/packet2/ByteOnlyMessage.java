/*
 * Carries one byte value, with order 1, on top of LongBaseMessage, so it also inherits count.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class ByteOnlyMessage extends LongBaseMessage{
	
	@DefinitionOrder(order=1)
	private byte value;
	
	public ByteOnlyMessage() {
	}

	
	public void setValue(byte value) {
		this.value = value;
	}


	public byte getValue() {
		return value;
	}

}
