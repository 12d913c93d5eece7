/*
 * Queries the service hub with the settings packet of an InitConfig and returns a ResetAck. The
 * ack carries the reply if it is a ResultMessage and is left unset otherwise.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.InitConfig;
import com.rendalin.lingtong.service.result.ResetAck;

public class GetStatusTask extends BaseCommand {
	@Override
	public BaseResponse createResponse() {
		ServiceHub hub = ServiceHub.getInstance();
		InitConfig config = (InitConfig) getConfig();
		ResetAck pack = new ResetAck();
		Packet reply = hub.queryMessage(config.getSettings());
		if (reply instanceof ResultMessage)
			pack.setResponse((ResultMessage) reply);
		return pack;
	}
}
