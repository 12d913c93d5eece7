package com.rendalin.lingtong.net.message;

/**
 * Template for a payload class with a long value.
 */
public class LongValueMessage extends ReflectiveMessage {

	/**
	 * Shared by the long-valued subclasses here; it stays 0 until setValue is called.
	 */
	private long value;
	
	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}
}
