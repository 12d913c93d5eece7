/*
 * Carries an account string and a secret string, in orders 1 and 2 with declared lengths 12 and
 * 41, on top of BaseMessage.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class AccountPairMessage extends BaseMessage{
	@DefinitionOrder(order=1)
	@VarStringAnnotation(length=12)
	private String account;
	@DefinitionOrder(order=2)
	@VarStringAnnotation(length=41)
	private String secret;
	public AccountPairMessage() {
	}
	/**
	 * Stores both values as given, without checking them against the declared lengths.
	 */
	public AccountPairMessage(String account, String secret) {
		super();
		this.account = account;
		this.secret = secret;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getSecret() {
		return secret;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}

}
