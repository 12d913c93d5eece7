/*
 * Carries a mode byte and name and content strings in orders 1 to 3, with declared lengths 12 and
 * 512 for the two strings.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class NamedMessage extends BaseMessage{
	/**
	 * Starts at 1 rather than the byte default 0, so a new instance already has mode 1.
	 */
	@DefinitionOrder(order=1)
	private byte mode = 0x01;
	@DefinitionOrder(order=2)
	@VarStringAnnotation(length=12)
	private String name;
	@DefinitionOrder(order=3)
	@VarStringAnnotation(length=512)
	private String content;
	
	public NamedMessage() {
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

}
