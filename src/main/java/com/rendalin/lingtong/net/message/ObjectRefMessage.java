/*
 * Holds one DateTimeFields reference, tagged with definition order 1. It is null until setPayload
 * is called, and getPayload returns that same reference.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.model.DateTimeFields;
import com.rendalin.lingtong.net.util.DefinitionOrder;

/**
 * Message with a DateTimeFields object.
 */
public class ObjectRefMessage extends Message2 {
	
	@DefinitionOrder(order=1)
	private DateTimeFields payload = null;
	
	public void setPayload(DateTimeFields payload)
	{
		this.payload = payload;
	}
	
	public DateTimeFields getPayload()
	{
		return payload;
	}
}
