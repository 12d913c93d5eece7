package com.rendalin.lingtong.net.message;

/**
 * Message with a long value and a byte field used for the state.
 */
public class ByteStateLongMessage extends LongValueMessage {

	public static final byte STATE_0 = 0;
	
	public static final byte STATE_1 = 1;
	
	/**
	 * No DefinitionOrder here, unlike state in ByteSwitchLongMessage; it starts at 0, which equals
	 * STATE_0.
	 */
	private byte state;
	
	public byte getState() {
		return state;
	}
	
	public void setState(byte state) {
		this.state = state;
	}
}
