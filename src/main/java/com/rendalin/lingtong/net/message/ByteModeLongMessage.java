package com.rendalin.lingtong.net.message;

/**
 * Message with a byte field used for the mode and a long value.
 */
public class ByteModeLongMessage extends LongValueMessage {
	
	public static final byte MODE_0 = 0;
	public static final byte MODE_1 = 1;
	
	/**
	 * Unannotated, unlike mode in MixedLongMessage, which has DefinitionOrder 1.
	 */
	private byte mode;
	
	public byte getMode() {
		return mode;
	}
	
	public void setMode(byte mode) {
		this.mode = mode;
	}
}
