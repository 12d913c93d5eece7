/*
 * Adds a title string, tagged with definition order 1 and a VarStringAnnotation length of 21, to
 * the inherited long value; the title stays null until set.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

/**
 * Provides a text field and a long integer.
 */
public class TextLongMessage21 extends LongValueMessage {
	
	@DefinitionOrder(order=1)
	@VarStringAnnotation(length=21)
	private String title;
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
}
