/*
 * Adds a status byte to LongBaseMessage; STATUS_A to STATUS_C are 0 to 2, and status starts at 0.
 */
package com.rendalin.lingtong.net.packet2;

public class StatusMessage extends LongBaseMessage{
	private byte status;
	public static final byte STATUS_A = 0x00;
	public static final byte STATUS_B = 0x01;
	public static final byte STATUS_C = 0x02;
	public StatusMessage() {
	}
	public byte getStatus() {
		return status;
	}
	public void setStatus(byte status) {
		this.status = status;
	}

}
