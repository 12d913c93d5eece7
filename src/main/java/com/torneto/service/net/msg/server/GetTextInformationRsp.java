/*
 * Carries a user's nickname, sex, notification and remote-viewing flags and gold count, each field
 * tagged with a DefinitionOrder number from 1 to 5 in declaration order; nickname also carries a
 * VarStringAnnotation length of 41.
 */
package com.torneto.service.net.msg.server;

import com.torneto.service.net.util.DefinitionOrder;
import com.torneto.service.net.util.VarStringAnnotation;

public class GetTextInformationRsp extends ServerResponseMessage {
	/**
	 * Equals the value 1 that the two flag fields below use for accept.
	 */
	public static final byte ACCEPT = 0x01;
	
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 41)
	private String nickname;
	@DefinitionOrder(order = 2)
	private byte sex;
	@DefinitionOrder(order = 3)
	private byte isAcceptNotification; //0：不接收通知，1：接受通知
	@DefinitionOrder(order = 4)
	private byte isAcceptRemoteViewing;  //0：不接受远程查看，1：接受远程查看
	/**
	 * Held as a long, the widest field here.
	 */
	@DefinitionOrder(order = 5)
	private long gold;
	
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setSex(byte sex) {
		this.sex = sex;
	}
	public byte getSex() {
		return sex;
	}
	public byte getIsAcceptNotification() {
		return isAcceptNotification;
	}
	public void setIsAcceptNotification(byte isAcceptNotification) {
		this.isAcceptNotification = isAcceptNotification;
	}
	public byte getIsAcceptRemoteViewing() {
		return isAcceptRemoteViewing;
	}
	public void setIsAcceptRemoteViewing(byte isAcceptRemoteViewing) {
		this.isAcceptRemoteViewing = isAcceptRemoteViewing;
	}
	public long getGold() {
		return gold;
	}
	public void setGold(long gold) {
		this.gold = gold;
	}
	
}
