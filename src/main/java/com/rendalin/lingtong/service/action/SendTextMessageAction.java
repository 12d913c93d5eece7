/*
 * Sends the TokenRequest packet through the net client. When the result code is 0, it stores the
 * request's token as the login session's nickname, refreshes user info and dispatches a TEXT
 * DisplayModeEvent aimed at the login session. The returned GroupMemberResult carries the reply
 * only when it is a CountMessage.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.packet2.CountMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.DisplayModeEvent;
import com.rendalin.lingtong.service.config.TokenRequest;
import com.rendalin.lingtong.service.result.GroupMemberResult;
import com.rendalin.lingtong.service.user.UserManager;

public class SendTextMessageAction extends BaseCommand {

    public SendTextMessageAction() {

    }

    @Override
    public BaseResponse createResponse() {
        MessageRouter client = getNetClient();
        GroupMemberResult result = new GroupMemberResult();
        TokenRequest request = (TokenRequest) getConfig();
        Packet packet = client.sendRequest(request.getPacket());
        if (packet instanceof CountMessage) {
            CountMessage message = (CountMessage) packet;
            result.setResponse(message);
        }

        // This check runs even when no CountMessage came back, and the code is then the one
        // GroupMemberResult is constructed with.
        if (result.getCode() == 0) {
            ServiceHub hub = ServiceHub.getInstance();
            hub.getLoginSession().setNickname(request.getToken());
            UserManager userManager = hub.getSessionManager();
            userManager.refreshUserInfo();

            // The event goes out after the nickname is set, so the session it targets already
            // holds the new value.
            DisplayModeEvent event = new DisplayModeEvent();
            event.setMode(DisplayModeEvent.DisplayMode.TEXT);
            event.setTarget(hub.getLoginSession());
            hub.dispatchEvent(event);
        }

        return result;
    }
}
