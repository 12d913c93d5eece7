package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.PercentRequest;
import com.rendalin.lingtong.service.result.AckD;

/**
 * Sends the PercentRequest packet through the hub and stores a ResultMessage reply on the
 * AckD. Any other reply, or none, returns the ack with nothing set.
 */
public class PercentRequestAction extends BaseCommand {

    public PercentRequestAction() {
    }

    @Override
    public BaseResponse createResponse() {
        ServiceHub hub = ServiceHub.getInstance();
        PercentRequest request = (PercentRequest) getConfig();
        AckD result = new AckD();
        Packet packet = hub.queryMessage(request.getPacket());
        if (packet instanceof ResultMessage) {
            ResultMessage message = (ResultMessage) packet;
            result.setResponse(message);
        }
        return result;
    }
}
