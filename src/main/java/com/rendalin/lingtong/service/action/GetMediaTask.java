/*
 * Forwards the packet from a StreamRequest to the service hub and returns a BaseAckA subtype. The
 * ack holds the reply when the reply is a ResultMessage.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.net.message.EmptyMessageJ;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.StreamRequest;
import com.rendalin.lingtong.service.result.SubAckA;
import com.rendalin.lingtong.service.result.BaseAckA;
import com.rendalin.lingtong.service.result.SubAckB;

public class GetMediaTask extends BaseCommand {
	@Override
	public BaseResponse createResponse() {
		ServiceHub hub = ServiceHub.getInstance();
		StreamRequest config = (StreamRequest) getConfig();

		BaseAckA pack;
		// The ack type follows the request: a EmptyMessageJ gets a SubAckB, and any other
		// packet gets a SubAckA.
		if (config.getPacket() instanceof EmptyMessageJ)
			pack = new SubAckB();
		else
			pack = new SubAckA();

		// The packet that chose the ack type is the same one sent here. A reply of any other type,
		// null included, returns the ack with no response set.
		Packet reply = hub.queryMessage(config.getPacket());
		if (reply instanceof ResultMessage)
			pack.setResponse((ResultMessage) reply);
		return pack;
	}
}
