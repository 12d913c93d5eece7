/*
 * Sends the account packet from an AccountConfig through the net client. It returns an EmptyResult
 * that holds the reply only when the reply is a CountMessage.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.packet2.CountMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.config.AccountConfig;
import com.rendalin.lingtong.service.result.EmptyResult;

public class SendPacketTask extends BaseCommand {
	@Override
	public BaseResponse createResponse() {
		MessageRouter router = getNetClient();
		AccountConfig config = (AccountConfig) getConfig();
		EmptyResult pack = new EmptyResult();
		// This uses the logged-in sendRequest path and not sendRequestUnLogin.
		Packet result = router.sendRequest(config.getAccount());
		if (result instanceof CountMessage)
			pack.setResponse((CountMessage) result);
		return pack;
	}
}
