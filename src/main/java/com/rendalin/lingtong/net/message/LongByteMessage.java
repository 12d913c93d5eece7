package com.rendalin.lingtong.net.message;

/**
 * Template for a payload class with an extra byte value.
 */
public class LongByteMessage extends LongValueMessage {

	/**
	* The message 'level' value.
	*/
	private byte level;

	public LongByteMessage()
	{}

	/**
	 * Sets only level; the inherited value stays 0 until setValue is called.
	 */
	public LongByteMessage(byte level)
	{
		this.level = level;
	}
	
	public byte getLevel() {
		return level;
	}

	public void setLevel(byte level) {
		this.level = level;
	}
}
