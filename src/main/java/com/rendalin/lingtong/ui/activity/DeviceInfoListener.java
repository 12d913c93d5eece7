/*
 * Turns each ConnectionFlagsEvent into a message on MainActivity's handler, so the hint change is
 * handled on that handler's looper thread rather than the thread that delivered the event.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Message;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.ConnectionFlagsEvent;

/**
 * Relays connection flags to MainActivity's handler as MSG_NEW_HINT, with a Boolean in obj.
 */
class DeviceInfoListener implements EventProcessor {
	final MainActivity activity;
	
	DeviceInfoListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handle(Message2 message) {
		// getEventClass names ConnectionFlagsEvent, so the cast assumes only that type arrives;
		// any other Message2 would throw ClassCastException.
		ConnectionFlagsEvent response = (ConnectionFlagsEvent)message;
		// obtainMessage takes a pooled Message already targeted at this handler.
		Message msg = activity.handler.obtainMessage();
		msg.what = MainActivity.MSG_NEW_HINT;
		msg.obj = response.isUpgradeAvailable();
		activity.handler.sendMessage(msg);
	}
	
	@Override
	public Class<? extends Message2> getEventClass() {
		return ConnectionFlagsEvent.class;
	}
}
