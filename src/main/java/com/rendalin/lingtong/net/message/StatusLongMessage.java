package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * Message with a long value and a byte field used for the status.
 */
public class StatusLongMessage extends LongValueMessage {
	
	public static final byte STATUS_0 = 0;
	public static final byte STATUS_1 = 1;
	
	/**
	 * Starts explicitly at STATUS_0, which is 0; any byte can be set later.
	 */
	@DefinitionOrder(order=1)
	private byte status = STATUS_0;

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
