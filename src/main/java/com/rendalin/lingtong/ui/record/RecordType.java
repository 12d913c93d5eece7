/*
 * Four constants that combine record or event with term or phone.
 */
package com.rendalin.lingtong.ui.record;

public enum RecordType {

	TERM_RECORD, 
	PHONE_RECORD, 
	TERM_EVENT, 
	PHONE_EVENT;
}
