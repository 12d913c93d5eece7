/*
 * Fills the name of a NamedKindRecord according to the configured protocol and sends it through
 * the hub's event bus. The reply is reported in a BindResult, and on CODE_OK the hub is told the
 * device id and type. requestValue resolves a device id to a terminal id through the net client
 * and is called only on the 808 branch.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.packet2.CodedMessage;
import com.rendalin.lingtong.net.packet2.CountMessage;
import com.rendalin.lingtong.net.packet2.NamedKindRecord;
import com.rendalin.lingtong.net.packet2.TextMessage;
import com.rendalin.lingtong.net.packet2.TypedLabelMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.TerminalRequest;
import com.rendalin.lingtong.service.result.BindResult;

public class ResolveAndSendTask extends BaseCommand {
	@Override
	public BaseResponse createResponse() {
		TerminalRequest config = (TerminalRequest) getConfig();
		ServiceHub hub = ServiceHub.getInstance();
		MessageRouter router = hub.getEventBus();
		BindResult pack = new BindResult();
		NamedKindRecord msg = config.getPacket();

		// The 808 protocol needs the device id resolved to a terminal id first
		protocol:
		{
			// Each branch that fills the name breaks out of the labelled block. A protocol that
			// matches neither constant, null included, falls through to a CountMessage with kind3
			// set to 3 and returns without sending anything.
			TerminalRequest.Protocol protocol = config.getProtocol();
			if (protocol == TerminalRequest.Protocol.MPLANET) {
				msg.setName(config.getDeviceId());
				break protocol;
			} else if (protocol == TerminalRequest.Protocol._808) {
				String termId = requestValue(config.getDeviceId());
				if (termId == null) {
					// A failed lookup returns a bind info of type 1, and the packet is never sent.
					TypedLabelMessage data = new TypedLabelMessage();
					data.setType((byte) 1);
					pack.setBindInfo(data);
					return pack;
				}
				msg.setName(termId);
				break protocol;
			}
			CountMessage resultMsg = new CountMessage();
			resultMsg.setKind3((byte) 3);
			pack.setResponse(resultMsg);
			return pack;
		}

		Packet result = router.sendRequest(msg);
		if (result instanceof TypedLabelMessage)
			pack.setBindInfo((TypedLabelMessage) result);
		else if (result instanceof CountMessage)
			pack.setResponse((CountMessage) result);

		if (pack.getCode() == BindResult.CODE_OK) {
			hub.notifyStatus(config.getDeviceId(), config.getType());
		}

		return pack;
	}

	/**
	 * Returns the message of a CodedMessage reply only when its code is 0, and returns null for
	 * any other code or reply type.
	 */
	private String requestValue(String deviceId) {
		TextMessage request = new TextMessage();
		request.setText(deviceId);
		Packet reply = getNetClient().sendRequest(request);
		if (reply instanceof CodedMessage) {
			CodedMessage take = (CodedMessage) reply;
			if (take.getCode() == 0)
				return take.getMessage();
		}
		return null;
	}
}
