/*
 * Adds a mode byte to LongBaseMessage, starting at 0 like MODE_A; the field has no
 * DefinitionOrder.
 */
package com.rendalin.lingtong.net.packet2;

public class ModeMessage extends LongBaseMessage{
	private byte mode;
	public static final byte MODE_A = 0x00;
	public static final byte MODE_B = 0x01;
	public ModeMessage() {
		
	}
	public void setMode(byte mode) {
		this.mode = mode;
	}
	public byte getMode() {
		return mode;
	}

}
