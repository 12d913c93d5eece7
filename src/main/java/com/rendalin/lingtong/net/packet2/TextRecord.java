/*
 * Extends BaseMessage with one write-only text string, tagged DefinitionOrder 1 and marked
 * VarStringAnnotation length 21.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class TextRecord extends BaseMessage{
	@DefinitionOrder(order=1)
	@VarStringAnnotation(length=21)
	private String text;
	public TextRecord() {
	}
	public void setText(String text) {
		this.text = text;
	}

}
