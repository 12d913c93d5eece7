/*
 * Adds one long count without DefinitionOrder to ReflectiveMessage, as the parent of the
 * count-carrying messages.
 */
package com.rendalin.lingtong.net.packet2;

public class LongBaseMessage extends ReflectiveMessage{
	private long count;

	public LongBaseMessage() {

	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}
	
	
}
