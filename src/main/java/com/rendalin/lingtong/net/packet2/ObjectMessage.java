/*
 * Wraps one BinaryBlock payload, with order 1, in a BaseMessage.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.model.BinaryBlock;
import com.rendalin.lingtong.net.util.DefinitionOrder;

public class ObjectMessage extends BaseMessage{

	public ObjectMessage() {
		super();
	}
	@DefinitionOrder(order=1)
	private BinaryBlock payload;
	/**
	 * Keeps the caller's BinaryBlock reference, not a copy.
	 */
	public void setPayload(BinaryBlock payload){
		this.payload = payload;
	}
	public BinaryBlock getPayload(){
		return this.payload;
	}

	
}
