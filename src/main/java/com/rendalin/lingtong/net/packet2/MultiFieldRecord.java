package com.rendalin.lingtong.net.packet2;

/**
 * Adds no fields to the count every response carries.
 */
public class MultiFieldRecord extends LongBaseMessage{

	public MultiFieldRecord() {
	}

}
