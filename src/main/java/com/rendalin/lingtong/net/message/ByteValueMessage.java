/*
 * Wraps one byte value, set through the constructor or the setter; the no-argument constructor
 * leaves it at 0.
 */
package com.rendalin.lingtong.net.message;

/**
 * Provides a single-column byte field.
 */
public class ByteValueMessage extends Message2 {

	private byte value;
	
	public ByteValueMessage()
	{}
	
	public ByteValueMessage(byte value)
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
