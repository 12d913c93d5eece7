/*
 * Message subtype for device reminders. DataSyncManager sets the type from event codes 1 to 3 and
 * uses UNKNOWN for any other code.
 */
package com.rendalin.lingtong.service.user;

import java.util.Locale;

public class ReminderMessage extends Message2 {
	private ReminderType type;

	public void setType(ReminderType type) {
		this.type = type;
	}
	
	public ReminderType getType() {
		return type;
	}

	@Override
	public String toString() {
		return String.format(Locale.getDefault(), "%s,type:%s", super.toString(), getType());
	}

	public static enum ReminderType {
		VIBRATION,
		LOW_BATTERY,
		LOW_FLOW,
		UNKNOWN
	}
}
