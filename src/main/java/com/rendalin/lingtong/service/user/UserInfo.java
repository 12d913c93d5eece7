package com.rendalin.lingtong.service.user;

import com.rendalin.lingtong.net.model.UserState;

import java.io.File;
import java.util.List;

/**
 * Account profile and bindings. gender, bindList and portraitFile stay null until set.
 */
public class UserInfo {
	private String account;
	private String name;
	private String signature;
	private String nickname;
	private Gender gender;   
	private boolean online;	
	private boolean kicked;
	private long userId;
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
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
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
	public boolean isOnline() {
		return online;
	}
	public void setOnline(boolean online) {
		this.online = online;
	}
	public boolean isKicked() {
		return kicked;
	}
	public void setKicked(boolean kicked) {
		this.kicked = kicked;
	}
	
	/**
	 * False for both a null list and an empty list.
	 */
	public boolean hasBindings() {
		List<UserState> states = getBindList();
		return states != null && !states.isEmpty();
	}
	
	public boolean hasBindingsAlias() {
		return hasBindings();
	}
	
	public static boolean isGenderCodeZero(int code) {
		return code == 0;
	}
	
	/**
	 * This encoding is 0 for male, while Gender uses 1 for MALE.
	 */
	public static int toGenderCode(boolean male) {
		return male ? 0 : 1;
	}
	
	public static boolean isStateCodeZero(int code) {
		return code == 0;
	}
	
	/**
	 * 0 means online and 1 means offline.
	 */
	public static int toStateCode(boolean online) {
		return online ? 0 : 1;
	}
}
