/*
 * Adds a mode byte and a stamp long to LongBaseMessage.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class TimedMessage extends LongBaseMessage{
	@DefinitionOrder(order=1)
	private byte mode;
	@DefinitionOrder(order=2)
	private long stamp;
	public TimedMessage() {
	}
	public byte getMode() {
		return mode;
	}
	public void setMode(byte mode) {
		this.mode = mode;
	}
	/**
	 * Uses stamp instead of the inherited endTime field, which these overrides never change;
	 * toString therefore shows both.
	 */
	@Override
	public long getEndTime() {
		return stamp;
	}
	@Override
	public void setEndTime(long stamp) {
		this.stamp = stamp;
	}

}
