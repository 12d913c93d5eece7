/*
 * Carries two strings, first and second, in orders 1 and 2 with declared lengths 12 and 13, on top
 * of BaseMessage.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class PairMessage extends BaseMessage{
	@DefinitionOrder(order=1)
	@VarStringAnnotation(length=12)
	private String first;
	@DefinitionOrder(order=2)
	@VarStringAnnotation(length=13)
	private String second;
	public PairMessage() {
	}
	/**
	 * Stores both strings as given, null included, with no length check.
	 */
	public PairMessage(String first, String second) {
		super();
		this.first = first;
		this.second = second;
	}
	public String getFirst() {
		return first;
	}
	public void setFirst(String first) {
		this.first = first;
	}
	public String getSecond() {
		return second;
	}
	public void setSecond(String second) {
		this.second = second;
	}

}
