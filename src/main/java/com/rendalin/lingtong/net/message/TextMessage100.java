package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.VarStringAnnotation;

/**
 * Provides a text field with a maximum length of 100.
 */
public class TextMessage100 extends Message2 {
	
	@VarStringAnnotation(length=100)
	private String text;
	
	/**
	 * Constructs an empty text message object.
	 */
	public TextMessage100()
	{}
	
	/**
	 * Constructs a text message object using the specified string value.
	 */
	public TextMessage100(String text)
	{
		// The text is stored as given, including null; the bound of 100 is declared on the field
		// only.
		this.text = text;
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
