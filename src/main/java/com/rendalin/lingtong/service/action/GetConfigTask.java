/*
 * Sends a device request packet over the net client's unlogged-in send path and wraps the reply in
 * a SignUpResult.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.packet2.RegisterMessage2;
import com.rendalin.lingtong.net.packet2.CountMessage;
import com.rendalin.lingtong.net.packet2.LongBaseMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.config.DeviceRequest;
import com.rendalin.lingtong.service.result.SignUpResult;

/**
 * A RegisterMessage2 or a CountMessage reply fills the sign-up result. Any other reply, including
 * null, leaves it unset.
 */
public class GetConfigTask extends BaseCommand {
	@Override
	public BaseResponse createResponse() {
		DeviceRequest config = (DeviceRequest) getConfig();
		// The packet goes out through sendRequestUnLogin, the same path the capability and param
		// tasks use, and not through the logged-in sendRequest.
		LongBaseMessage reply = getNetClient().sendRequestUnLogin(config.getPacket());
		SignUpResult result = new SignUpResult();
		if (reply instanceof RegisterMessage2)
			result.setVerifyMessage((RegisterMessage2) reply);
		else if (reply instanceof CountMessage)
			result.setResponse((CountMessage) reply);
		return result;
	}
}
