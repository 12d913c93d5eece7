/*
 * Sends the configured packet through the net client without login and maps the reply into a
 * RegisterResult. A TypedNoteMessage fills the typed note and a CountMessage fills the response.
 * Any other reply, null included, leaves both unset.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.packet2.CountMessage;
import com.rendalin.lingtong.net.packet2.LongBaseMessage;
import com.rendalin.lingtong.net.packet2.TypedNoteMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.config.CapabilityRequest;
import com.rendalin.lingtong.service.result.RegisterResult;

public class GetCapabilityTask extends BaseCommand {
	@Override
	public BaseResponse createResponse() {
		CapabilityRequest config = (CapabilityRequest) getConfig();
		RegisterResult result = new RegisterResult();
		MessageRouter router = getNetClient();
		LongBaseMessage reply = router.sendRequestUnLogin(config.getPacket());
		if (reply instanceof TypedNoteMessage)
			result.setTypedNote((TypedNoteMessage) reply);
		else if (reply instanceof CountMessage)
			result.setResponse((CountMessage) reply);
		return result;
	}
}
