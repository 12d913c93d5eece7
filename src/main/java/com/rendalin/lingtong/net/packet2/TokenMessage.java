/*
 * Carries one token string declared with length 12 and, unlike most of its siblings, no
 * DefinitionOrder.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class TokenMessage extends BaseMessage{
	@VarStringAnnotation(length=12)
	private String token;
	public TokenMessage() {
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}

}
