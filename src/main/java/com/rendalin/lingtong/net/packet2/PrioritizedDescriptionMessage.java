/*
 * Extends LongBaseMessage with a priority byte (DefinitionOrder 1), then a description string
 * (DefinitionOrder 2, VarStringAnnotation length 41); both are read-only here.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class PrioritizedDescriptionMessage extends LongBaseMessage{
	@DefinitionOrder(order=1)
	private byte priority;
	@DefinitionOrder(order=2)
	@VarStringAnnotation(length=41)
	private String description;
	public PrioritizedDescriptionMessage() {
	}
	public byte getPriority() {
		return priority;
	}
	public String getDescription() {
		return description;
	}

}
