/*
 * Sends a packet through the hub's queryMessage and returns a ConfigAck that carries the reply
 * only when it is a ResultMessage. Any other reply, or null, leaves the ack as constructed.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.NetConfig;
import com.rendalin.lingtong.service.result.ConfigAck;

public class NetConfigAction extends BaseCommand {

    public NetConfigAction() {
    }

    @Override
    public BaseResponse createResponse() {
        ServiceHub hub = ServiceHub.getInstance();
        NetConfig request = (NetConfig) getConfig();
        ConfigAck result = new ConfigAck();
        // The packet to send comes from getConfig on the NetConfig, not from a getPacket call.
        Packet packet = hub.queryMessage(request.getConfig());
        if (packet instanceof ResultMessage) {
            ResultMessage message = (ResultMessage) packet;
            result.setResponse(message);
        }
        return result;
    }
}
