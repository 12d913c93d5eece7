package com.rendalin.lingtong.net.packet2;

/**
 * Pushed by the server (0x31) when the account logs in elsewhere; it has no fields.
 */
public class SignalMessage extends BaseMessage{

	public SignalMessage() {
	}

}
