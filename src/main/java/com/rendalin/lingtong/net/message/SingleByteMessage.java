/*
 * Wraps one byte value. The field is package-private, so code in the same package can read it
 * without using the getter.
 */
package com.rendalin.lingtong.net.message;

/**
 * Message with a single byte value.
 */
public class SingleByteMessage extends Message2 {

	byte value;
	
	public SingleByteMessage()
	{}
	
	public SingleByteMessage(byte value)
	{
		this.value = value;
	}
	
	public byte getValue() {
		return value;
	}

	public void setValue(byte value) {
		this.value = value;
	}
}
