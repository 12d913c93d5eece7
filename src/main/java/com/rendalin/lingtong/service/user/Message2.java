/*
 * Base type for user messages, carrying an id, a new or read flag, a date and a description.
 * ReminderMessage and SystemMessage extend it with a type.
 */
package com.rendalin.lingtong.service.user;

import java.util.Date;
import java.util.Locale;

public class Message2 {
	private int id;
	private boolean isNew;	
	
	private Date date;
	private String desc;


	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public Date getDate() {
		return date;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	
	@Override
	public String toString() {
		// getClass prints as "class " followed by the full class name, so subclasses show their
		// own type.
		return String.format(Locale.getDefault(), "%s: isNew:%s, date:%s, desc:%s", getClass(), isNew(), getDate(), getDesc());
	}
}
