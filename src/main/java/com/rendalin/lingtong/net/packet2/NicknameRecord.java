/*
 * Extends BaseMessage with one nickname string, tagged DefinitionOrder 1 and marked
 * VarStringAnnotation length 12, with a getter and a setter.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class NicknameRecord extends BaseMessage{
	@DefinitionOrder(order=1)
	@VarStringAnnotation(length=12)
	private String nickname;
	public NicknameRecord() {
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
