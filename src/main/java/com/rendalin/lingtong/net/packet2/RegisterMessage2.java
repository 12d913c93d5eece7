package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * Reply to RegisterMessage: type 0 ok, 1 user exists, 2 bad code, 3 code expired.
 */
public class RegisterMessage2 extends LongBaseMessage{
	@DefinitionOrder(order=1)
	private byte type;
	public RegisterMessage2() {
	}
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}

}
