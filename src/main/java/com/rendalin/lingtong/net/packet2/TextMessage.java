/*
 * Carries one text string, with order 1 and declared length 13, on top of BaseMessage; plain
 * accessors.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class TextMessage extends BaseMessage{
	
	@DefinitionOrder(order=1)
	@VarStringAnnotation(length=13)
	private String text;
	
	public TextMessage() {
	}

	
	public void setText(String text) {
		this.text = text;
	}


	public String getText() {
		return text;
	}

}
