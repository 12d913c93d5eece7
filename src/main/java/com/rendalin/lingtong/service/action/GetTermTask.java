/*
 * Cancels the live telecast through the LiveTelecastManager singleton and returns that call's
 * response; the config is not read.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.call.LiveTelecastManager;

public class GetTermTask extends BaseCommand {
	@Override
	public BaseResponse createResponse() {
		LiveTelecastManager manager = LiveTelecastManager.getInstance();
		return manager.cancelLiveTelecast();
	}
}
