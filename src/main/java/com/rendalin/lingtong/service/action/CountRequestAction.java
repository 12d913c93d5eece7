package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.CountRequest;
import com.rendalin.lingtong.service.result.AckH;

/**
 * Sends the CountRequest packet through the hub and stores a ResultMessage reply on the AckH.
 * Any other reply, or none, returns the ack with nothing set.
 */
public class CountRequestAction extends BaseCommand {

    public CountRequestAction() {
    }

    @Override
    public BaseResponse createResponse() {
        ServiceHub hub = ServiceHub.getInstance();
        CountRequest request = (CountRequest) getConfig();
        AckH result = new AckH();
        Packet packet = hub.queryMessage(request.getPacket());
        if (packet instanceof ResultMessage) {
            ResultMessage message = (ResultMessage) packet;
            result.setResponse(message);
        }
        return result;
    }
}
