/*
 * Carries one code byte, with order 1, on top of BaseMessage; getter and setter only.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;

public class CodeMessage extends BaseMessage{
	@DefinitionOrder(order=1)
	private byte code;
	
	public CodeMessage() {
	}

	
	public void setCode(byte code) {
		this.code = code;
	}


	public byte getCode() {
		return code;
	}

}
