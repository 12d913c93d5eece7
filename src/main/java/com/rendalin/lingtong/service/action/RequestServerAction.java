/*
 * Hands the ServerRequest config to the LiveTelecastManager singleton's handleJoinLiveTelecast and
 * returns that response unchanged; no packet is sent directly here.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.call.LiveTelecastManager;
import com.rendalin.lingtong.service.config.ServerRequest;

public class RequestServerAction extends BaseCommand {

    public RequestServerAction() {
    }

    @Override
    public BaseResponse createResponse() {
        ServerRequest request = (ServerRequest) getConfig();
        return LiveTelecastManager.getInstance().handleJoinLiveTelecast(request);
    }
}
