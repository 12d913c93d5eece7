/*
 * Hands the PlaybackRequest config to the LiveTelecastManager singleton's handleStartLiveTelecast
 * and returns that response unchanged; no packet is sent directly here.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.call.LiveTelecastManager;
import com.rendalin.lingtong.service.config.PlaybackRequest;

public class RequestPlaybackAction extends BaseCommand {

    public RequestPlaybackAction() {
    }

    @Override
    public BaseResponse createResponse() {
        PlaybackRequest request = (PlaybackRequest) getConfig();
        return LiveTelecastManager.getInstance().handleStartLiveTelecast(request);
    }
}
