/*
 * Adds one read-only result byte, tagged DefinitionOrder 1, to LongBaseMessage.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class StatusMessage2 extends LongBaseMessage{
	@DefinitionOrder(order=1)
	private byte result;
	public StatusMessage2() {
	}
	public byte getResult() {
		return result;
	}

}
