/*
 * Carries one text string declared with length 41 but, unlike most string fields here, no
 * DefinitionOrder.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class StringMessage extends BaseMessage{
	@VarStringAnnotation(length=41)
	private String text;

	public StringMessage() {
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
