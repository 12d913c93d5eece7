/*
 * Adds a type byte (order 1) and a label string (order 2, declared length 13) to LongBaseMessage.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class TypedStringMessage extends LongBaseMessage{
	
	@DefinitionOrder(order=1)
	private byte type;
	@DefinitionOrder(order=2)
	@VarStringAnnotation(length=13)
	private String label;
	/**
	 * TYPE_A and TYPE_B are 0 and 1; setType accepts any byte, and type starts at 0.
	 */
	public static final byte TYPE_A = 0x00;
	public static final byte TYPE_B = 0x01;
	public TypedStringMessage() {
	}
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}

}
