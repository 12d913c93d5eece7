package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

/**
 * Reply to NamedKindRecord: type 0 is ok, and label is the terminal's uid.
 */
public class TypedLabelMessage extends LongBaseMessage{
	@DefinitionOrder(order=1)
	private byte type;
	@DefinitionOrder(order=2)
	@VarStringAnnotation(length=21)
	private String label;
	public TypedLabelMessage() {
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

}
