/*
 * Carries one name string, with order 1 and declared length 21, on top of BaseMessage; accessors
 * only.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class NameMessage extends BaseMessage{
	
	@DefinitionOrder(order=1)
	@VarStringAnnotation(length=21)
	private String name;
	
	public NameMessage() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
