/*
 * Queries the service hub with an AlarmRequest packet and returns a ParamResult. The result is
 * filled from a ByteStateLongMessage reply or a ResultMessage reply, checked in that order.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.ByteStateLongMessage;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.AlarmRequest;
import com.rendalin.lingtong.service.result.ParamResult;

public class GetSyncTask extends BaseCommand {

	/**
	 * Both fields are static, so the busy flag is shared by every instance of this task and not
	 * held per object.
	 */
	private static Object lock = new Object();
	private static boolean isValid = true;

	@Override
	public BaseResponse createResponse() {
		ServiceHub hub = ServiceHub.getInstance();
		AlarmRequest config = (AlarmRequest) getConfig();
		ParamResult pack = new ParamResult();

		// Only one request may be in flight at a time; others return an empty result
		synchronized (lock) {
			if (!isValid)
				return pack;
			else
				isValid = false;
		}

		Packet reply = hub.queryMessage(config.getPacket());
		// The flag is cleared before the reply is inspected, so a new request can start as soon as
		// the query returns.
		synchronized (lock) {
			isValid = true;
		}
		if (reply instanceof ByteStateLongMessage)
			pack.setState((ByteStateLongMessage) reply);
		else if (reply instanceof ResultMessage)
			pack.setResponse((ResultMessage) reply);

		return pack;
	}
}
