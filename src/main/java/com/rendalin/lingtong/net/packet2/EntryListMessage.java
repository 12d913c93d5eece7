/*
 * Extends LongBaseMessage with one list field, tagged DefinitionOrder 1, whose
 * ElementTypeAnnotation names LogEntry as the element class.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.model.LogEntry;
import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.ElementTypeAnnotation;

import java.util.List;

/**
 * The offline messages kept for the user.
 */
public class EntryListMessage extends LongBaseMessage{
	@DefinitionOrder(order=1)
	@ElementTypeAnnotation(type=LogEntry.class)
	private List<LogEntry> entries;
	/**
	 * entries has no initializer, so it stays null until setEntries or other code assigns it.
	 */
	public EntryListMessage() {
	}
	public List<LogEntry> getEntries() {
		return entries;
	}
	public void setEntries(List<LogEntry> entries) {
		this.entries = entries;
	}

}
