package com.rendalin.lingtong.net.message;

/**
 * Message with a long value and a byte code field.
 */
public class ByteCodeLongMessage extends LongValueMessage {
	
	/**
	 * This field has no DefinitionOrder, unlike the ordered byte fields in sibling classes.
	 */
	private byte code;
	
	public byte getCode() {
		return code;
	}
	
	public void setCode(byte code) {
		this.code = code;
	}
}
