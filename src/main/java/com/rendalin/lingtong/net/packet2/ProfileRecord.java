/*
 * Extends BaseMessage with four fields tagged DefinitionOrder 1 to 4: a mode byte, a nickname
 * string (VarStringAnnotation length 12), an address string (length 21) and a kind byte.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

/**
 * Starts a live telecast: the account to invite and the terminal's password.
 */
public class ProfileRecord extends BaseMessage{
	@DefinitionOrder(order=1)
	private byte mode;
	@DefinitionOrder(order=2)
	@VarStringAnnotation(length=12)
	private String nickname;
	@DefinitionOrder(order=3)
	@VarStringAnnotation(length=21)
	private String address;
	@DefinitionOrder(order=4)
	private byte kind;
	public ProfileRecord() {
	}
	/**
	 * mode has a setter only; nickname, address and kind each have both a getter and a setter.
	 */
	public void setMode(byte mode) {
		this.mode = mode;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public byte getKind() {
		return kind;
	}
	public void setKind(byte kind) {
		this.kind = kind;
	}

}
