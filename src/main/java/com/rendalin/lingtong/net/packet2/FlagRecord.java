/*
 * Extends BaseMessage with one flag byte, tagged DefinitionOrder 1, that can be both read and set.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class FlagRecord extends BaseMessage{
	@DefinitionOrder(order=1)
	private byte flag;
	public FlagRecord() {
	}
	public byte getFlag() {
		return flag;
	}
	public void setFlag(byte flag) {
		this.flag = flag;
	}

}
