/*
 * Stops the active connection's stream locally, then sends the RecordRequest packet through the
 * hub. It returns an AckG that holds the reply when the reply is a ResultMessage.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.NetConnection;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.RecordRequest;
import com.rendalin.lingtong.service.result.AckG;

public class StopStreamTask extends BaseCommand {
	@Override
	public BaseResponse createResponse() {
		ServiceHub hub = ServiceHub.getInstance();
		RecordRequest config = (RecordRequest) getConfig();
		AckG pack = new AckG();
		NetConnection conn = hub.getActiveConnection();
		// Without an active connection nothing is stopped or sent, and the ack comes back with no
		// response set.
		if (conn != null) {
			conn.stopStream();
			Packet result = hub.queryMessage(config.getPacket());
			if (result instanceof ResultMessage)
				pack.setResponse((ResultMessage) result);
		}
		return pack;
	}
}
