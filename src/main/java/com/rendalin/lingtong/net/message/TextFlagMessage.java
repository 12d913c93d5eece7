package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

/**
 * Provides a text field and a single byte value.
 */
public class TextFlagMessage extends Message2 {
	
	/**
	 * Identifies an option.
	 */
	public static final byte OPTION_1 = 1;
	
	/**
	 * Identifies an option. 
	 */
	public static final byte OPTION_0 = 0;
	
	/**
	 * setText does not check the declared length of 100.
	 */
	@DefinitionOrder(order=1)
	@VarStringAnnotation(length=100)
	private String text;
	
	@DefinitionOrder(order=2)
	private byte flag;
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
	
	/**
	 * Sets the flag value.
	 */
	public void setFlag(byte flag)
	{
		this.flag = flag;
	}
	
	/**
	 * Provides the flag value.
	 */
	public byte getFlag()
	{
		return flag;
	}
	
	/**
	 * Sets whether the flag is enabled (true) or disabled (false).
	 */
	public void setFlagEnabled(boolean enabled)
	{
		// Writes only OPTION_1 or OPTION_0 and never any other byte.
		setFlag(enabled ? OPTION_1 : OPTION_0);
	}
	
	/**
	 * Returns whether the flag is enabled (true) or not (false).
	 */	
	public boolean isFlagEnabled()
	{
		// Only exactly 1 reads as enabled. A flag of 2 stored through setFlag reads as disabled.
		return (getFlag() == OPTION_1);
	}
}
