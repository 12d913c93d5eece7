/*
 * Passes the ViewRequest config to the LiveTelecastManager singleton's joinLiveTelecast, not to
 * handleJoinLiveTelecast, and returns its response as is.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.call.LiveTelecastManager;
import com.rendalin.lingtong.service.config.ViewRequest;

public class RequestViewAction extends BaseCommand {

    public RequestViewAction() {
    }

    @Override
    public BaseResponse createResponse() {
        ViewRequest request = (ViewRequest) getConfig();
        return LiveTelecastManager.getInstance().joinLiveTelecast(request);
    }
}
