/*
 * Adds nothing beyond the inherited BaseMessage state; the constructor only calls super.
 */
package com.rendalin.lingtong.net.packet2;

public class EmptyMessage extends BaseMessage{

	public EmptyMessage() {
		super();
	}

}
