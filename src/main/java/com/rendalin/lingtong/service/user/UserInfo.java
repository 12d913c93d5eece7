/*
 * Holds one user's account, credentials, profile, notification preferences, terminal bindings and
 * portrait file. UserManager fills and persists it. A few static helpers map booleans to integer
 * codes in which 0 stands for the true case.
 */
package com.rendalin.lingtong.service.user;

import com.rendalin.lingtong.net.model.UserState;

import java.io.File;
import java.util.List;

public class UserInfo {
	private String account;
	private String name;
	private String password;
	private String nickname;
	private Gender gender;   
	private boolean recvPushMessage;	
	private boolean recvLiveInvitation;
	private long userId;
	/**
	 * Stays null until set. UserManager.fetchBindList always stores a non-null list, and
	 * restoreUser stores the list read from the table.
	 */
	private List<UserState> bindList;	
	private File portraitFile;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}	
	public Gender getGender() {
		return gender;
	}
	public void setGender(Gender gender) {
		this.gender = gender;
	}
	public File getPortraitFile() {
		return portraitFile;
	}
	public void setPortraitFile(File portrait) {
		this.portraitFile = portrait;
	}
	public List<UserState> getBindList() {
		return bindList;
	}
	public void setBindList(List<UserState> bindList) {
		this.bindList = bindList;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getUserId() {
		return userId;
	}
	public boolean isRecvPushMessage() {
		return recvPushMessage;
	}
	public void setRecvPushMessage(boolean recvPushMessage) {
		this.recvPushMessage = recvPushMessage;
	}
	public boolean isRecvLiveInvitation() {
		return recvLiveInvitation;
	}
	public void setRecvLiveInvitation(boolean recvLiveInvitation) {
		this.recvLiveInvitation = recvLiveInvitation;
	}
	
	/**
	 * A null list and an empty list both count as no bindings.
	 */
	public boolean hasBindings() {
		List<UserState> states = getBindList();
		return states != null && !states.isEmpty();
	}
	
	/**
	 * Returns the same result as hasBindings.
	 */
	public boolean hasBindingsAlias() {
		return hasBindings();
	}
	
	public static boolean isGenderCodeZero(int code) {
		return code == 0;
	}
	
	/**
	 * true maps to 0 and false to 1, so isGenderCodeZero(toGenderCode(true)) is true.
	 */
	public static int toGenderCode(boolean male) {
		return male ? 0 : 1;
	}
	
	public static boolean isStateCodeZero(int code) {
		return code == 0;
	}
	
	/**
	 * Uses the same scheme as the gender helpers: online gives 0, offline gives 1, and
	 * isStateCodeZero(toStateCode(true)) is true.
	 */
	public static int toStateCode(boolean online) {
		return online ? 0 : 1;
	}
}
