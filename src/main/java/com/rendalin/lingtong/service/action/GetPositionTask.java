package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.TimeRequest;
import com.rendalin.lingtong.service.response.PositionAck;

/**
 * Sends the time packet through the hub. The ack carries the reply only when it is a
 * ResultMessage; otherwise it stays unset.
 */
public class GetPositionTask extends BaseCommand {
	@Override
	public BaseResponse createResponse() {
		ServiceHub hub = ServiceHub.getInstance();
		TimeRequest config = (TimeRequest) getConfig();
		PositionAck pack = new PositionAck();
		Packet result = hub.queryMessage(config.getPacket());
		if (result instanceof ResultMessage)
			pack.setResult((ResultMessage) result);
		return pack;
	}
}
