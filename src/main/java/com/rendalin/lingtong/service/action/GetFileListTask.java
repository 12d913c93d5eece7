/*
 * Hands the SessionRequest config to the LiveTelecastManager singleton to start a live telecast,
 * and returns whatever response that call produces; this class makes no network exchange of its
 * own.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.call.LiveTelecastManager;
import com.rendalin.lingtong.service.config.SessionRequest;

public class GetFileListTask extends BaseCommand {
	@Override
	public BaseResponse createResponse() {
		SessionRequest config = (SessionRequest) getConfig();
		LiveTelecastManager manager = LiveTelecastManager.getInstance();
		return manager.startLiveTelecast(config);
	}
}
