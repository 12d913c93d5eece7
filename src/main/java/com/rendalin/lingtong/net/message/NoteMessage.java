/*
 * Carries one note string, tagged with definition order 1 and a VarStringAnnotation length of 100;
 * it stays null until set.
 */
package com.rendalin.lingtong.net.message;

import com.rendalin.lingtong.net.util.DefinitionOrder;
import com.rendalin.lingtong.net.util.VarStringAnnotation;

/**
 * Provides a single-column text field.
 */
public class NoteMessage extends Message2 {

	@DefinitionOrder(order=1)
	@VarStringAnnotation(length=100)
	private String note;
	
	public void setNote(String note) {
		this.note = note;
	}
	
	public String getNote() {
		return note;
	}
}
