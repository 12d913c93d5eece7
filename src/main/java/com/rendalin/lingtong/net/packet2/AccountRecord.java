package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

/**
 * Pushed by the server (0x02) when a terminal's state changes; state 2 means woken.
 */
public class AccountRecord extends BaseMessage{
	@DefinitionOrder(order=1)
	@VarStringAnnotation(length=21)
	private String name;
	@DefinitionOrder(order=2)
	private byte state;
	public AccountRecord() {
	}
	public String getName() {
		return name;
	}
	public byte getState() {
		return state;
	}

}
