/*
 * Carries one byte option, tagged with definition order 1; it starts at 0, which equals OPTION_0,
 * and OPTION_1 names 1.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * Provides a single byte option field.
 */
public class ByteSwitchMessage extends Message2 {
	
	public static final byte OPTION_1 = 1;
	public static final byte OPTION_0 = 0;
	
	@DefinitionOrder(order=1)
	private byte option;
	
	public void setOption(byte option) {
		this.option = option;
	}
	
	public byte getOption() {
		return option;
	}
	
}
