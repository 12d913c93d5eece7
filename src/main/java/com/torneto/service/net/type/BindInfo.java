/*
 * Describes one bound terminal: user name, wifi name, uid, work state, plus an optional id name
 * and terminal type. Display names prefer idName over wifiName. Identity rests only on userName
 * and uid.
 */
package com.torneto.service.net.type;

import android.text.TextUtils;

import com.torneto.service.net.util.DefinitionOrder;
import com.torneto.service.net.util.NewFieldAnnotation;
import com.torneto.service.net.util.VarStringAnnotation;

import java.util.Locale;

public class BindInfo {
	/**
	 * The string fields carry VarStringAnnotation lengths of 21, 33 and 21.
	 */
	@DefinitionOrder(order = 1)
	@VarStringAnnotation(length = 21)
	private String userName;
	@DefinitionOrder(order = 2)
	@VarStringAnnotation(length = 33)
	private String wifiName;
	@DefinitionOrder(order = 3)
	@VarStringAnnotation(length = 21)
	private String uid;
	@DefinitionOrder(order = 4)
	private byte workState;
	/**
	 * Has no DefinitionOrder annotation, unlike every other field; termType carries order 6.
	 */
	@NewFieldAnnotation
	private String idName;
	@DefinitionOrder(order = 6)
	@NewFieldAnnotation
	private byte termType;
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getWifiName() {
		return wifiName;
	}
	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public byte getWorkState() {
		return workState;
	}
	public void setWorkState(byte workState) {
		this.workState = workState;
	}
	public String getIdName() {
		return idName;
	}
	public void setIdName(String idName) {
		this.idName = idName;
	}
	public byte getTermType() {
		return termType;
	}
	public void setTermType(byte termType) {
		this.termType = termType;
	}
	/**
	 * TextUtils.isEmpty treats null and "" alike, so an idName of either kind falls back to
	 * wifiName.
	 */
	public String getTermName(){
		return TextUtils.isEmpty(idName) ? wifiName : idName;
	}
	/**
	 * Entries with the same userName and uid are equal even when wifiName, workState or termType
	 * differ; TextUtils.equals counts two nulls as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof BindInfo))
			return false;
		BindInfo other = (BindInfo)o;
		return (TextUtils.equals(getUserName(), other.getUserName()) &&
				TextUtils.equals(getUid(), other.getUid()));
	}
	/**
	 * Hashes the same two fields as equals, mapping null to 0, so equal entries hash alike.
	 */
	@Override
	public int hashCode() {
		int result = userName == null ? 0 : userName.hashCode();
		result = 31 * result + (uid == null ? 0 : uid.hashCode());
		return result;
	}
	/**
	 * Omits termType and formats with the default locale.
	 */
	@Override
	public String toString() {
		return String.format(Locale.getDefault(), 
				"(userName:%s, wifiName:%s, uid:%s, workState:%d, idName:%s)", 
				userName, wifiName, uid, workState, idName);
	}
	
}
