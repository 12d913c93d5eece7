/*
 * Queries the service hub with the switch codec from a SwitchConfig and returns a ToggleAck. The
 * ack holds the reply when it is a ResultMessage; for any other reply, null included, it holds
 * nothing.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.SwitchConfig;
import com.rendalin.lingtong.service.result.ToggleAck;

public class GetSettingsTask extends BaseCommand {
	@Override
	public BaseResponse createResponse() {
		ServiceHub hub = ServiceHub.getInstance();
		SwitchConfig config = (SwitchConfig) getConfig();
		ToggleAck pack = new ToggleAck();
		Packet reply = hub.queryMessage(config.getSwitchCodec());
		if (reply instanceof ResultMessage)
			pack.setResponse((ResultMessage) reply);
		return pack;
	}
}
