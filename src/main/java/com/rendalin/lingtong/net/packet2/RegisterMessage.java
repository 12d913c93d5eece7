/*
 * Carries four strings and an int level on top of BaseMessage in orders 1 to 5, matching
 * declaration order; the strings are declared with lengths 12, 13, 41 and 7.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class RegisterMessage extends BaseMessage{
	@DefinitionOrder(order=1)
	@VarStringAnnotation(length=12)
	private String username;
	@DefinitionOrder(order=2)
	@VarStringAnnotation(length=13)
	private String password;
	@DefinitionOrder(order=3)
	@VarStringAnnotation(length=41)
	private String address;
	@DefinitionOrder(order=4)
	@VarStringAnnotation(length=7)
	private String code;
	/**
	 * The only int among these message fields; every other field is a byte, long, string or object
	 * reference.
	 */
	@DefinitionOrder(order=5)
	private int level;
	public RegisterMessage() {
	}
	/**
	 * Leaves level at 0 and stores the four strings without any length check.
	 */
	public RegisterMessage(String username, String password, String address,
			String code) {
		super();
		this.username = username;
		this.password = password;
		this.address = address;
		this.code = code;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}

}
