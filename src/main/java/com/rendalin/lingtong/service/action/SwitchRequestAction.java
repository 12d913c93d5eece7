package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.SwitchRequest;
import com.rendalin.lingtong.service.result.AckE;

/**
 * Sends the SwitchRequest packet through the hub and stores a ResultMessage reply on the
 * AckE. Any other reply, or none, returns the ack with nothing set.
 */
public class SwitchRequestAction extends BaseCommand {

    public SwitchRequestAction() {
    }

    @Override
    public BaseResponse createResponse() {
        ServiceHub hub = ServiceHub.getInstance();
        SwitchRequest request = (SwitchRequest) getConfig();
        AckE result = new AckE();
        Packet packet = hub.queryMessage(request.getPacket());
        if (packet instanceof ResultMessage) {
            ResultMessage message = (ResultMessage) packet;
            result.setResponse(message);
        }
        return result;
    }
}
