/*
 * Sends the ModeRequest packet through the net client. When the resulting code is 0, it writes the
 * request's mode into the login session's gender and asks the session manager to refresh user
 * info. The returned GroupScheduleResult carries the reply only when it is a CountMessage.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.packet2.CountMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.ModeRequest;
import com.rendalin.lingtong.service.result.GroupScheduleResult;
import com.rendalin.lingtong.service.user.UserManager;

public class UnbindAndRefreshAction extends BaseCommand {

    public UnbindAndRefreshAction() {

    }

    @Override
    public BaseResponse createResponse() {
        MessageRouter client = getNetClient();
        GroupScheduleResult result = new GroupScheduleResult();
        // The config must be a ModeRequest, because any other type makes this cast throw
        // ClassCastException.
        ModeRequest request = (ModeRequest) getConfig();
        Packet packet = client.sendRequest(request.getPacket());
        if (packet instanceof CountMessage) {
            CountMessage message = (CountMessage) packet;
            result.setResponse(message);
        }
        // Runs even when no CountMessage arrived, so the code is then whatever GroupScheduleResult starts
        // with.
        if (result.getCode() == 0) {
            ServiceHub hub = ServiceHub.getInstance();
            // The gender is written locally before the refresh is requested.
            hub.getLoginSession().setGender(request.getMode());
            UserManager userManager = hub.getSessionManager();
            userManager.refreshUserInfo();

        }
        return result;
    }
}
