package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.VarStringAnnotation;

/**
 * Provides a single-column text field with a maximum length of 33.
 */
public class TextMessage33 extends Message2 {
	
	/**
	 * The length of 33 is declared on the field only; setText stores any string without checking
	 * it.
	 */
	@VarStringAnnotation(length=33)
	private String text;
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
}
