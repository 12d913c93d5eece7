package com.rendalin.lingtong.net.message;

/**
 * Message with a long value and a byte field used for the subtype.
 */
public class SubtypeLongMessage extends LongValueMessage {
	
	/**
	 * Only subtype 0 is named. The field has no DefinitionOrder and starts at 0.
	 */
	public static final byte SUBTYPE_0 = 0;
	
	private byte subtype;
	
	public byte getSubtype() {
		return subtype;
	}
	
	public void setSubtype(byte subtype) {
		this.subtype = subtype;
	}
}
