package com.rendalin.lingtong.net.packet2;

/**
 * Adds no fields; the request is its id alone.
 */
public class BareMessage2 extends BaseMessage{

	public BareMessage2() {
	}

}
