/*
 * Queries the service hub with the codec taken from a PriorityConfig. It returns a ModeAck that
 * carries the reply when the reply is a ResultMessage. Any other reply, null included, leaves the
 * ack's response unset.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.PriorityConfig;
import com.rendalin.lingtong.service.result.ModeAck;

public class GetDeviceInfoTask extends BaseCommand {
	@Override
	public BaseResponse createResponse() {
		ServiceHub hub = ServiceHub.getInstance();
		PriorityConfig config = (PriorityConfig) getConfig();
		ModeAck pack = new ModeAck();
		Packet reply = hub.queryMessage(config.getCodec());
		if (reply instanceof ResultMessage)
			pack.setResponse((ResultMessage) reply);
		return pack;
	}
}
