/*
 * Adds a flag byte with no DefinitionOrder to LongBaseMessage; flag starts at 0, FLAG_OFF's value.
 */
package com.rendalin.lingtong.net.packet2;

public class FlagMessage extends LongBaseMessage{
	private byte flag;
	public static final byte FLAG_OFF = 0x00;
	public static final byte FLAG_ON = 0x01;
	
	public FlagMessage() {
	}
	public byte getFlag() {
		return flag;
	}
	public void setFlag(byte flag) {
		this.flag = flag;
	}

}
