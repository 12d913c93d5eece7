/*
 * Adds one flag byte without DefinitionOrder to LongBaseMessage; accessors only.
 */
package com.rendalin.lingtong.net.packet2;

public class SmallFlagMessage extends LongBaseMessage{
	private byte flag;

	public SmallFlagMessage() {
	}
	
	public byte getFlag() {
		return flag;
	}
	public void setFlag(byte flag) {
		this.flag = flag;
	}

}
