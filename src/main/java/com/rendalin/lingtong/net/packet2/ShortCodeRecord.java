/*
 * Extends BaseMessage with one code string, tagged DefinitionOrder 1 and marked
 * VarStringAnnotation length 12, with a setter and a getter.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class ShortCodeRecord extends BaseMessage{
	@DefinitionOrder(order=1)
	@VarStringAnnotation(length=12)
	private String code;
	public ShortCodeRecord() {
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}

}
