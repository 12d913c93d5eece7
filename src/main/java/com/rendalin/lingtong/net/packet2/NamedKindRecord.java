/*
 * Extends BaseMessage with a name string (DefinitionOrder 1, VarStringAnnotation length 21) and a
 * kind byte (DefinitionOrder 2).
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

/**
 * Binds (kind 0) or unbinds the terminal with the given uid.
 */
public class NamedKindRecord extends BaseMessage{
	@DefinitionOrder(order=1)
	@VarStringAnnotation(length=21)
	private String name;
	@DefinitionOrder(order=2)
	private byte kind;
	public NamedKindRecord() {
	}
	/**
	 * name can be set but has no getter here; kind has both.
	 */
	public void setName(String name) {
		this.name = name;
	}
	public byte getKind() {
		return kind;
	}
	public void setKind(byte kind) {
		this.kind = kind;
	}

}
