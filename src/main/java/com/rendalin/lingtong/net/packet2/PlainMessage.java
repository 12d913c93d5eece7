/*
 * Adds no fields to BaseMessage; only the inherited state is carried.
 */
package com.rendalin.lingtong.net.packet2;

public class PlainMessage extends BaseMessage{
	public PlainMessage() {
	}

}
