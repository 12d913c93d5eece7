/*
 * Message subtype for system notices with a type and a separate content body. DataSyncManager
 * fills desc and content from the two parts on either side of a carriage return.
 */
package com.rendalin.lingtong.service.user;

import java.util.Locale;

public class SystemMessage extends Message2 {
	private SystemMessageType type;
	private String content;

	public SystemMessageType getType() {
		return type;
	}
	
	public void setType(SystemMessageType type) {
		this.type = type;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	@Override
	public String toString() {
		// The content is left out of the string.
		return String.format(Locale.getDefault(), "%s,type:%s", super.toString(), getType());
	}

	public static enum SystemMessageType {
		OTHER,
		GENERALIZE,
		ADVERTISE
	}
}
