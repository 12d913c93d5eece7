package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * Template for a payload class with a long field.
 */
public class LongFieldMessage extends Message2 {
	/**
	 * This class's own long field, not LongValueMessage's value, because the class extends
	 * Message2.
	 */
	@DefinitionOrder(order=1)
	private long value;

	public void setValue(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}
	
	
}
