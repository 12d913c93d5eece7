package com.rendalin.lingtong.net.packet2;

/**
 * Adds no fields; the request is its id alone.
 */
public class KeyedRecord extends BaseMessage{

	public KeyedRecord() {
	}

}
