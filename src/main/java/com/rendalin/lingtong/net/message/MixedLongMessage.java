/*
 * Adds a byte mode, a byte priority and a long timeout, tagged with definition orders 1 to 3, to
 * the inherited long value.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * Provides two fields of byte type and a long value.
 */
public class MixedLongMessage extends LongValueMessage {
	
	public static final byte MODE_0 = 0;
	public static final byte MODE_1 = 1;

	/**
	 * MODE_0 and MODE_1 name the mode values 0 and 1; a new instance starts with mode 0.
	 */
	@DefinitionOrder(order=1)
	private byte mode;
	
	@DefinitionOrder(order=2)
	private byte priority;
	
	@DefinitionOrder(order=3)
	private long timeout;
	
	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public byte getPriority() {
		return priority;
	}

	public void setPriority(byte priority) {
		this.priority = priority;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
}
