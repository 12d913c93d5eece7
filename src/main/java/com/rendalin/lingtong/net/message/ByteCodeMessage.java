/*
 * Holds one byte code in a Message2 payload, set through the constructor or the setter; CODE_0 and
 * CODE_1 name the values 0 and 1.
 */
package com.rendalin.lingtong.net.message;

/**
 * Message with a byte value constant.
 */
public class ByteCodeMessage extends Message2 {
	
	public static final byte CODE_0 = 0;
	public static final byte CODE_1 = 1;
	
	private byte code;
	
	public ByteCodeMessage()
	{}
	
	public ByteCodeMessage(byte code)
	{
		this.code = code;
	}
	
	public byte getCode() {
		return code;
	}

	public void setCode(byte code) {
		this.code = code;
	}
}
