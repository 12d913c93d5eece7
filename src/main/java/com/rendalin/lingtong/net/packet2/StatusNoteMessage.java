/*
 * Extends LongBaseMessage with a status byte (DefinitionOrder 1) and a note string
 * (DefinitionOrder 2, VarStringAnnotation length 41); both are read-only here.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

public class StatusNoteMessage extends LongBaseMessage{
	@DefinitionOrder(order=1)
	private byte status;
	@DefinitionOrder(order=2)
	@VarStringAnnotation(length=41)
	private String note;
	public StatusNoteMessage() {
	}
	public byte getStatus() {
		return status;
	}
	public String getNote() {
		return note;
	}

}
