/*
 * Queries the service hub with the packet from a VideoRequest and returns an AckB. The ack is
 * filled only when the reply is a ResultMessage; every other reply leaves it empty.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.VideoRequest;
import com.rendalin.lingtong.service.result.AckB;

public class GetStateTask extends BaseCommand {
	@Override
	public BaseResponse createResponse() {
		ServiceHub hub = ServiceHub.getInstance();
		VideoRequest config = (VideoRequest) getConfig();
		AckB pack = new AckB();
		Packet reply = hub.queryMessage(config.getPacket());
		if (reply instanceof ResultMessage)
			pack.setResponse((ResultMessage) reply);
		return pack;
	}
}
