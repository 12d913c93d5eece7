/*
 * Adds no state to ReflectiveMessage; subclasses extend it with their own fields.
 */
package com.rendalin.lingtong.net.packet2;

public class BaseMessage extends ReflectiveMessage{

	public BaseMessage() {
	}

	
}
