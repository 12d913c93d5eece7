/*
 * Sends the packet held by the ToggleRequest config through the net client. When the resulting
 * code is 0, it records the request's active flag as the login session's push-message setting and
 * asks the session manager to refresh user info. The returned OnlineUserListResult carries the
 * reply only when it is a CountMessage.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.packet2.CountMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.ToggleRequest;
import com.rendalin.lingtong.service.result.OnlineUserListResult;
import com.rendalin.lingtong.service.user.UserManager;

public class BindAndRefreshAction extends BaseCommand {

    public BindAndRefreshAction() {

    }

    @Override
    public BaseResponse createResponse() {
        MessageRouter client = getNetClient();
        OnlineUserListResult result = new OnlineUserListResult();
        // The config must be a ToggleRequest, because any other type makes this cast throw
        // ClassCastException.
        ToggleRequest request = (ToggleRequest) getConfig();
        Packet packet = client.sendRequest(request.getPacket());
        if (packet instanceof CountMessage) {
            CountMessage message = (CountMessage) packet;
            result.setResponse(message);
        }
        // Runs even when no CountMessage arrived, so the code is then whatever OnlineUserListResult starts
        // with.
        if (result.getCode() == 0) {
            ServiceHub hub = ServiceHub.getInstance();
            // The push-message flag is written locally before the refresh is requested.
            hub.getLoginSession().setRecvPushMessage(request.isActive());
            UserManager userManager = hub.getSessionManager();
            userManager.refreshUserInfo();

        }
        return result;
    }
}
