/*
 * Adds one read-only level byte, tagged DefinitionOrder 1, to LongBaseMessage.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class LevelMessage extends LongBaseMessage{
	@DefinitionOrder(order=1)
	private byte level;
	public LevelMessage() {
	}
	public byte getLevel() {
		return level;
	}

}
