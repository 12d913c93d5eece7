/*
 * Sends the text packet of a TextConfig over the net client's unlogged-in path and maps the reply
 * into a LoginResult. A TypedStringMessage fills the typed message and a CountMessage fills the
 * response. Any other reply, null included, leaves both unset.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.packet2.CountMessage;
import com.rendalin.lingtong.net.packet2.LongBaseMessage;
import com.rendalin.lingtong.net.packet2.TypedStringMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.config.TextConfig;
import com.rendalin.lingtong.service.result.LoginResult;

public class GetParamTask extends BaseCommand {
	@Override
	public BaseResponse createResponse() {
		TextConfig config = (TextConfig) getConfig();
		LoginResult result = new LoginResult();

		MessageRouter router = getNetClient();
		LongBaseMessage reply = router.sendRequestUnLogin(config.getText());
		if (reply instanceof TypedStringMessage)
			result.setTypedMessage((TypedStringMessage) reply);
		else if (reply instanceof CountMessage)
			result.setResponse((CountMessage) reply);
		return result;
	}
}
