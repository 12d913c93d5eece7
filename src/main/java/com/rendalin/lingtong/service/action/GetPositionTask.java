/*
 * Queries the service hub with the packet from a TimeRequest and returns an AckC. The ack carries
 * the reply only when the reply is a ResultMessage; otherwise its response is left unset.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.TimeRequest;
import com.rendalin.lingtong.service.result.AckC;

public class GetPositionTask extends BaseCommand {
	@Override
	public BaseResponse createResponse() {
		ServiceHub hub = ServiceHub.getInstance();
		TimeRequest config = (TimeRequest) getConfig();
		AckC pack = new AckC();
		Packet result = hub.queryMessage(config.getPacket());
		if (result instanceof ResultMessage)
			pack.setResponse((ResultMessage) result);
		return pack;
	}
}
