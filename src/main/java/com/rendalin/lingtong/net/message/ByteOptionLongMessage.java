package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * Provides a long field and a byte field used for an option.
 */
public class ByteOptionLongMessage extends LongValueMessage {
	
	public static final byte OPTION_0 = 0;
	
	public static final byte OPTION_1 = 1;
	
	/**
	 * Starts at 0, which equals OPTION_0; setOption accepts any byte.
	 */
	@DefinitionOrder(order=1)
	private byte option;
	
	public byte getOption() {
		return option;
	}
	
	public void setOption(byte option) {
		this.option = option;
	}
}
