/*
 * Sends a request that expects a ModeMessage reply, then blocks the caller until a ToggleMessage2
 * arrives through handle or the configured duration runs out, and turns the outcome into a
 * NotifyResult code. This object is registered as the connection's ToggleMessage2 handler before
 * the request goes out, so an early notification is still caught, and it is unregistered in
 * finally. The notify field and lock are shared between the calling thread and the thread that
 * delivers messages, and handle answers the notification with an ExtraMessage through the hub.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.NetConnection;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.EmptyMessageK;
import com.rendalin.lingtong.net.message.ExtraMessage;
import com.rendalin.lingtong.net.message.ToggleMessage2;
import com.rendalin.lingtong.net.message.ModeMessage;
import com.rendalin.lingtong.net.util.MessageHandler;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.DurationRequest;
import com.rendalin.lingtong.service.result.NotifyResult;
import com.rendalin.lingtong.util.Logger;

/**
 * Sends the request, then waits up to the configured duration for a ToggleMessage2 and
 * acknowledges it to the device.
 */
public class FormatTfCardTask extends BaseCommand implements MessageHandler {
	private ToggleMessage2 notify = null;
	private Object lock = new Object();

	@Override
	public BaseResponse createResponse() {
		DurationRequest config = (DurationRequest) getConfig();
		NotifyResult result = new NotifyResult();
		// 0xFF stays as the code when there is no active connection or when the reply is not a
		// ModeMessage.
		result.setCode((byte) 0xFF);
		NetConnection conn = ServiceHub.getInstance().getActiveConnection();

		if (conn != null) {
			try {
				conn.registerHandler(ToggleMessage2.class, this);
				Packet response = conn.sendRequest(new EmptyMessageK());
				if (!(response instanceof ModeMessage)) {
					Logger.errorFormat("Send FormatTFCardReq, but receive %s", response);
					return result;
				}

				ModeMessage r = (ModeMessage) response;
				if (r.getFlag() == 0x1)
					result.setCode(NotifyResult.CODE_NO_TF_CARD);
				else if (r.getFlag() != 0x0)
					result.setCode(NotifyResult.CODE_FAIL);

				// Wait notification
				Logger.info("wait format TF card notify req ...");
				synchronized (lock) {
					// The deadline lets the loop recompute the remaining time after an early
					// wake-up: with a duration of 5000 ms and a wake-up after 1200 ms without a
					// notification, it waits about 3800 ms more. A duration of zero or less skips
					// the wait entirely.
					long deadline = System.currentTimeMillis() + config.getDuration();
					long remaining = config.getDuration();
					while (notify == null && remaining > 0) {
						try {
							lock.wait(remaining);
						} catch (InterruptedException e) {
							e.printStackTrace();
							Thread.currentThread().interrupt();
							break;
						}
						remaining = deadline - System.currentTimeMillis();
					}
				}

				if (notify == null)
					result.setCode(NotifyResult.CODE_WAIT_NOTIFY_TIMEOUT);
				else {
					switch (notify.getFlag()) {
					case 0x0:
						result.setCode(NotifyResult.CODE_OK);
						break;
					default:
						result.setCode(NotifyResult.CODE_FAIL);
					}
				}
			} finally {
				conn.unregisterHandler(ToggleMessage2.class);
			}
		}

		return result;
	}

	@Override
	public void handle(Packet msg) {
		// Only the first ToggleMessage2 is taken, because later calls find notify already set.
		if (notify == null) {
			if (!(msg instanceof ToggleMessage2))
				Logger.errorFormat("unexpected msg:%s", msg);
			else {
				synchronized (lock) {
					notify = (ToggleMessage2) msg;
					lock.notify();
				}

				ExtraMessage reply = new ExtraMessage();
				ServiceHub.getInstance().sendRequest(notify, reply);
			}
		}
	}
}
