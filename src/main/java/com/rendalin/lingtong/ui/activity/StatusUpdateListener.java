/*
 * Bridges UserStateUpdateEvent to MainActivity through its sendMessage helper, carrying only
 * whether VIP status changed.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.UserStateUpdateEvent;

class StatusUpdateListener implements EventProcessor {
	final MainActivity activity;
	
	StatusUpdateListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handle(Message2 message) {
		// The cast assumes only the UserStateUpdateEvent declared by getEventClass arrives.
		final UserStateUpdateEvent response = (UserStateUpdateEvent)message;
		// A null event is ignored. Otherwise MSG_VIP_CHANGED is passed along with the VIP-changed
		// flag.
		if(response != null) {
			activity.sendMessage(MainActivity.MSG_VIP_CHANGED, response.isVipStatusChanged());
		}
	}
	
	@Override
	public Class<? extends Message2> getEventClass() {
		return UserStateUpdateEvent.class;
	}
}
