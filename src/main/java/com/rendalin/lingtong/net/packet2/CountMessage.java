/*
 * Adds a long count and a kind3 byte to LongBaseMessage.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class CountMessage extends LongBaseMessage{
	/**
	 * Separate from LongBaseMessage's count: getCount2 uses this field, while the inherited
	 * getCount uses the parent's.
	 */
	@DefinitionOrder(order=1)
	private long count;
	@DefinitionOrder(order=2)
	private byte kind3;
	
	public CountMessage() {
	}
	public long getCount2() {
		return count;
	}
	public void setCount2(long count) {
		this.count = count;
	}
	public byte getKind3() {
		return kind3;
	}
	public void setKind3(byte kind3) {
		this.kind3 = kind3;
	}

}
