package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.MuteRequest;
import com.rendalin.lingtong.service.result.AckF;

/**
 * Sends the MuteRequest packet through the hub and stores a ResultMessage reply on the AckF.
 * Any other reply, or none, returns the ack with nothing set.
 */
public class MuteRequestAction extends BaseCommand {

    public MuteRequestAction() {
    }

    @Override
    public BaseResponse createResponse() {
        ServiceHub hub = ServiceHub.getInstance();
        MuteRequest request = (MuteRequest) getConfig();
        AckF result = new AckF();
        Packet packet = hub.queryMessage(request.getPacket());
        if (packet instanceof ResultMessage) {
            ResultMessage message = (ResultMessage) packet;
            result.setResponse(message);
        }
        return result;
    }
}
