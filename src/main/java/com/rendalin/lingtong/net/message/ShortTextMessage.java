package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.VarStringAnnotation;

/**
 * Template for a payload class containing a short text field.
 */
public class ShortTextMessage extends Message2 {
 
	@VarStringAnnotation(length=12)
	private String text;
	
	public ShortTextMessage()
	{}
	
	/**
	 * Stores the text as given; neither this constructor nor setText checks the declared length of
	 * 12.
	 */
	public ShortTextMessage(String text)
	{
		this.text = text;
	}
	
	/**
	 * Provides the message text.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets the message text.
	 */
	public void setText(String text) {
		this.text = text;
	}
}
