/*
 * Adds a code byte and a message string (order 2, declared length 21) to LongBaseMessage.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class CodedMessage extends LongBaseMessage{
	@DefinitionOrder(order=1)
	private byte code;
	@DefinitionOrder(order=2)
	@VarStringAnnotation(length=21)
	private String message;

	/**
	 * Equals 0, the value code already holds until setCode is called.
	 */
	public static final byte CODE_DEFAULT = 0x00;
	public CodedMessage() {
	}
	public byte getCode() {
		return code;
	}
	public void setCode(byte code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

}
