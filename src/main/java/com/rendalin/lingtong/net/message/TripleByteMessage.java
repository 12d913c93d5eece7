package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * Template for a payload class with three byte fields.
 */
public class TripleByteMessage extends Message2 {

	/**
	 * No field is tied to these FLAG_ names, and all three setters store any byte.
	 */
	public static final byte FLAG_0 = 0;
	public static final byte FLAG_1 = 1;	
	
	/**
	 * Order values 1 to 3 rank first, second and third.
	 */
	@DefinitionOrder(order=1)
	private byte first;
	
	@DefinitionOrder(order=2)
	private byte second;
	
	@DefinitionOrder(order=3)
	private byte third;
	
	/**
	 * Provides the first field value.
	 */
	public byte getFirst() {
		return first;
	}

	/**
	 * Sets the first field value.
	 */
	public void setFirst(byte first) {
		this.first = first;
	}

	/**
	 * Provides the second field value.
	 */
	public byte getSecond() {
		return second;
	}

	/**
	 * Sets the second field value.
	 */
	public void setSecond(byte second) {
		this.second = second;
	}

	/**
	 * Provides the third field value.
	 */
	public byte getThird() {
		return third;
	}

	/**
	 * Sets the third field value.
	 */
	public void setThird(byte third) {
		this.third = third;
	}
	
}
