package com.torneto.service.net.type;

/**
 * One terminal of the account's bind list as the server sends it in JSON (read with Gson).
 */
public class BindInfoNew {
	private String sn;
	private String ssid;
	private String uid;
	private byte state;
	private String name;

	public String getSn() {
		return sn;
	}
	public String getSsid() {
		return ssid;
	}
	public String getUid() {
		return uid;
	}
	public byte getState() {
		return state;
	}
	public String getName() {
		return name;
	}
}
