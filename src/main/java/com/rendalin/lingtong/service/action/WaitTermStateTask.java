/*
 * Sends a wake request, then waits for an AccountRecord whose name matches the configured name and
 * turns that record's state into a WakeResult code. While createResponse runs, this object takes
 * over the router's AccountRecord handler slot and forwards each record to the handler it
 * replaced, when there was one. handle runs on the thread that delivers the message and passes the
 * matching record to the waiting caller through state and lock.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.packet2.AccountRecord;
import com.rendalin.lingtong.net.packet2.StatusMessage2;
import com.rendalin.lingtong.net.util.MessageHandler;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.DeviceState;
import com.rendalin.lingtong.service.config.UserRequest;
import com.rendalin.lingtong.service.result.WakeResult;
import com.rendalin.lingtong.util.Logger;

public class WaitTermStateTask extends BaseCommand implements MessageHandler {
	private AccountRecord state = null;
	private Object lock = new Object();
	private String term = null;
	private MessageHandler previousHandler = null;

	@Override
	public BaseResponse createResponse() {
		MessageRouter router = getNetClient();
		UserRequest config = (UserRequest) getConfig();
		WakeResult result = new WakeResult();
		// Registering before the request is sent means a record that arrives ahead of the reply is
		// still seen.
		previousHandler = router.registerHandler(AccountRecord.class, this);

		try {
			term = config.getName();
			Packet response = router.sendRequest(config.getPacket());
			if (response instanceof StatusMessage2) {
				StatusMessage2 r = (StatusMessage2) response;
				// Check ret
				switch (r.getResult()) {
				// A result of 2 returns already awake at once, without waiting, and the finally
				// block still restores the earlier handler.
				case 2:
					result.setCode(WakeResult.CODE_ALREADY_AWAKE);
					return result;
				}
			}

			// Wait notification
			Logger.info("wait term state notify req ...");
			synchronized (lock) {
				try {
					// Testing state inside the lock keeps a record delivered between the send and
					// the wait from being missed, because handle sets state under the same lock. A
					// timeout of 0 makes Object.wait block until it is notified.
					if (state == null)
						lock.wait(config.getTimeout());
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
			}

			if (state == null)
				result.setCode(WakeResult.CODE_WAIT_STATE_TIMEOUT);
			else {
				if (state.getState() == DeviceState.STATE_AWAKE)
					result.setCode(WakeResult.CODE_SUCCEED);
				else
					result.setCode(WakeResult.CODE_WAKE_FAIL);
			}
		} finally {
			if (previousHandler != null)
				router.registerHandler(AccountRecord.class, previousHandler);
		}

		return result;
	}

	@Override
	public void handle(Packet msg) {
		if (msg instanceof AccountRecord) {
			AccountRecord m = (AccountRecord) msg;
			if (previousHandler != null)
				previousHandler.handle(m);
			if (state == null && m.getName().equals(term))
				synchronized (lock) {
					state = m;
					lock.notify();
				}
		}
	}
}
