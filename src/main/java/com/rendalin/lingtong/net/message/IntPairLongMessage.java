package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * Provides two integer values and a long integer.
 */
public class IntPairLongMessage extends LongValueMessage {

	/**
	 * Two ints ranked 1 and 2. Each takes the full int range, and the setters check neither sign
	 * nor bound.
	 */
	@DefinitionOrder(order=1)
	private int first;
	
	@DefinitionOrder(order=2)
	private int second;
	
	/**
	 * Provides the first integer value.
	 */
	public int getFirst() {
		return first;
	}

	/**
	 * Sets the first integer value.
	 */
	public void setFirst(int first) {
		this.first = first;
	}

	/**
	 * Provides the second integer value.
	 */
	public int getSecond() {
		return second;
	}

	/**
	 * Sets the second integer value.
	 */
	public void setSecond(int second) {
		this.second = second;
	}
}
