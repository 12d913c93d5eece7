/*
 * Holds a LogEntry on top of BaseMessage; the field has no DefinitionOrder, and the setter keeps
 * the caller's object.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.model.LogEntry;

public class ReferenceMessage extends BaseMessage{
	private LogEntry reference;
	public ReferenceMessage() {
	}
	public void setReference(LogEntry reference) {
		this.reference = reference;
	}
	public LogEntry getReference() {
		return reference;
	}

}
