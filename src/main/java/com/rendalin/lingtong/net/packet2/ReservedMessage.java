package com.rendalin.lingtong.net.packet2;

/**
 * Adds no fields to the count every response carries.
 */
public class ReservedMessage extends LongBaseMessage{

	public ReservedMessage() {
	}

}
