/*
 * Carries profile strings and two bytes on top of BaseMessage; level has order 1 though it is
 * declared last, and nickname, signature, region and gender follow in orders 2 to 5.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class ProfileMessage extends BaseMessage{
	@DefinitionOrder(order=2)
	@VarStringAnnotation(length=12)
	private String nickname;
	@DefinitionOrder(order=3)
	@VarStringAnnotation(length=41)
	private String signature;
	@DefinitionOrder(order=4)
	@VarStringAnnotation(length=21)
	private String region;
	@DefinitionOrder(order=5)
	private byte gender;
	@DefinitionOrder(order=1)
	private byte level;
	/**
	 * The LEVEL_ and ROLE_ constants share the values 0 and 1; the setters accept any byte, and
	 * both level and gender start at 0.
	 */
	public static final byte LEVEL_A = 0x00;
	public static final byte LEVEL_B = 0x01;
	public static final byte ROLE_A = 0x00;
	public static final byte ROLE_B = 0x01;

	public ProfileMessage() {
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public byte getGender() {
		return gender;
	}
	public void setGender(byte gender) {
		this.gender = gender;
	}
	public void setLevel(byte level) {
		this.level = level;
	}
	public byte getLevel() {
		return level;
	}

}
