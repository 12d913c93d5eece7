package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.StateRequest;
import com.rendalin.lingtong.service.result.AckA;

/**
 * Sends the StateRequest packet through the hub and stores a ResultMessage reply on the AckA.
 * Any other reply, or none, returns the ack with nothing set.
 */
public class StateRequestAction extends BaseCommand {

    public StateRequestAction() {
    }

    @Override
    public BaseResponse createResponse() {
        ServiceHub hub = ServiceHub.getInstance();
        StateRequest request = (StateRequest) getConfig();
        AckA result = new AckA();
        Packet packet = hub.queryMessage(request.getPacket());
        if (packet instanceof ResultMessage) {
            ResultMessage message = (ResultMessage) packet;
            result.setResponse(message);
        }
        return result;
    }
}
