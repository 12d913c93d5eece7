/*
 * Deprecated LongBaseMessage with one flag byte, initialised to 0 and carrying no DefinitionOrder.
 */
package com.rendalin.lingtong.net.packet2;

@Deprecated
public class LegacyFlagMessage extends LongBaseMessage {
	private byte flag = 0;

	public LegacyFlagMessage() {

	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public byte getFlag() {
		return flag;
	}
}
