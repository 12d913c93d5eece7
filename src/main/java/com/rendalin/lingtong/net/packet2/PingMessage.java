package com.rendalin.lingtong.net.packet2;

/**
 * Adds no fields; the request is its id alone.
 */
public class PingMessage extends BaseMessage{

	public PingMessage() {
	}

}
