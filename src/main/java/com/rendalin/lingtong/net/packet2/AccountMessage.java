/*
 * Account message carrying a byte and four strings on top of BaseMessage; the DefinitionOrder
 * values differ from declaration order, since kind2 has order 1 though it is declared after
 * username.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class AccountMessage extends BaseMessage{
	
	@DefinitionOrder(order=2)
	@VarStringAnnotation(length=12)
	private String username;
	@DefinitionOrder(order=1)
	private byte kind2;
	@DefinitionOrder(order=3)
	@VarStringAnnotation(length=7)
	private String code;
	@DefinitionOrder(order=4)
	@VarStringAnnotation(length=13)
	private String nickname;
	@DefinitionOrder(order=5)
	@VarStringAnnotation(length=13)
	private String email;
	/**
	 * KIND_A and KIND_B are 0 and 1; setKind2 accepts any byte, not only these two.
	 */
	public static final byte KIND_A = 0x00;
	public static final byte KIND_B = 0x01;
	public AccountMessage() {
	}
	/**
	 * Sets only nickname and email; username and code stay null and kind2 stays 0.
	 */
	public AccountMessage(String nickname, String email) {
		super();
		this.nickname = nickname;
		this.email = email;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setKind2(byte kind2) {
		this.kind2 = kind2;
	}
	public byte getKind2() {
		return kind2;
	}

	public void setCode(String code) {
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUsername() {
		return username;
	}

}
