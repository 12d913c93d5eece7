/*
 * Carries only the inherited ReflectiveMessage and Packet state and adds no fields.
 */
package com.rendalin.lingtong.net.packet2;

public class BareMessage extends BaseMessage{
	
	public BareMessage() {
		
	}

}
