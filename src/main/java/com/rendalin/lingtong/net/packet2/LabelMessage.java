/*
 * Carries one label string, with order 1 and declared length 21, on top of BaseMessage; accessors
 * only.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class LabelMessage extends BaseMessage{
	@DefinitionOrder(order=1)
	@VarStringAnnotation(length=21)
	private String label;
	public LabelMessage() {
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}

}
