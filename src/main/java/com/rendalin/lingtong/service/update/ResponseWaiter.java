/*
 * Answers an incoming byte message through the service hub, then records the outcome on a
 * TermUpgradeInfo entry. It wakes whichever thread is waiting on that entry's lock. Packets of any
 * other type are ignored.
 */
package com.rendalin.lingtong.service.update;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.DefaultByteMessage;
import com.rendalin.lingtong.net.message.StatusLongMessage;
import com.rendalin.lingtong.net.util.MessageHandler;
import com.rendalin.lingtong.service.ServiceHub;

class ResponseWaiter implements MessageHandler {
	final TermUpgradeInfo outer;
	final TermUpgradeInfo.Entry entry;
	ResponseWaiter(TermUpgradeInfo outer, TermUpgradeInfo.Entry entry) {
		this.outer = outer;
		this.entry = entry;
	}

	@Override
	public void handle(Packet packet) {
		if (packet instanceof DefaultByteMessage) {
			DefaultByteMessage req = (DefaultByteMessage) packet;
			StatusLongMessage status = new StatusLongMessage();
			ServiceHub hub = ServiceHub.getInstance();
			// The reply is sent before the entry is updated, so the waiting thread is released
			// only after the send call returns.
			hub.sendRequest(req, status);

			// Wakes the thread waiting on the entry with the result
			synchronized (entry.getLock()) {
				// Done is true only when the request's setting is 0. Any other value reports
				// failure.
				entry.setDone(req.getSetting() == 0);
				entry.getLock().notify();
			}
		}
	}
}
