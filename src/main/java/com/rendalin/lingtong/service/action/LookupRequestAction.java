package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.packet2.CountMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.VolumeRequest;
import com.rendalin.lingtong.service.result.OnlineUserResult;

/**
 * Sends the VolumeRequest packet and stores a CountMessage reply on the OnlineUserResult. Any other
 * reply, or none, leaves the result unchanged. On code 0 the user info (its live-invitation switch)
 * is read again from the server.
 */
public class LookupRequestAction extends BaseCommand {

    public LookupRequestAction() {

    }

    @Override
    public BaseResponse createResponse() {
        MessageRouter client = getNetClient();
        OnlineUserResult result = new OnlineUserResult();
        // The config must be a VolumeRequest, or this cast throws.
        VolumeRequest request = (VolumeRequest ) getConfig();
        Packet packet = client.sendRequest(request.getPacket());
        if (packet instanceof CountMessage) {
            CountMessage message = (CountMessage) packet;
            result.setResponse(message);
        }
        if (result.getCode() == 0) {
            ServiceHub.getInstance().getSessionManager().refreshUserInfo();
        }
        return result;
    }
}
