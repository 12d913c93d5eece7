package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.net.packet.device.SubStreamMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.StreamRequest;
import com.rendalin.lingtong.service.response.MainStreamAck;
import com.rendalin.lingtong.service.response.StreamAck;
import com.rendalin.lingtong.service.response.SubStreamAck;

public class GetMediaTask extends BaseCommand {
	@Override
	public BaseResponse createResponse() {
		ServiceHub hub = ServiceHub.getInstance();
		StreamRequest config = (StreamRequest) getConfig();

		StreamAck pack;
		// The ack type follows the request: a SubStreamMessage gets a SubStreamAck, and any other
		// packet gets a MainStreamAck.
		if (config.getPacket() instanceof SubStreamMessage)
			pack = new SubStreamAck();
		else
			pack = new MainStreamAck();

		Packet reply = hub.queryMessage(config.getPacket());
		if (reply instanceof ResultMessage)
			pack.setResult((ResultMessage) reply);
		return pack;
	}
}
