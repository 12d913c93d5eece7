package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.packet.platform.ConfigRecord;
import com.rendalin.lingtong.net.packet2.CountMessage;
import com.rendalin.lingtong.net.packet2.LongBaseMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.config.DeviceRequest;
import com.rendalin.lingtong.service.result.SignUpResult;

/**
 * A ConfigRecord or a CountMessage reply fills the sign-up result. Any other reply, including
 * null, leaves it unset.
 */
public class GetConfigTask extends BaseCommand {
	@Override
	public BaseResponse createResponse() {
		DeviceRequest config = (DeviceRequest) getConfig();
		LongBaseMessage reply = getNetClient().queryMessage(config.getPacket());
		SignUpResult result = new SignUpResult();
		if (reply instanceof ConfigRecord)
			result.setResult((ConfigRecord) reply);
		else if (reply instanceof CountMessage)
			result.setResult((CountMessage) reply);
		return result;
	}
}
