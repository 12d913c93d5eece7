/*
 * Carries a mode byte and a name string on top of BaseMessage; name has order 1 though it is
 * declared after mode.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class ConfigMessage extends BaseMessage {
	@DefinitionOrder(order = 2)
	private byte mode;
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 12)
	private String name;

	public ConfigMessage() {

	}

	/**
	 * Sets only mode; name stays null.
	 */
	public ConfigMessage(byte mode) {
		this.mode = mode;
	}

	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
