/*
 * Sends the ChannelRequest packet through the net client and returns a CountResult that holds the
 * reply when it is a CountMessage. Any other reply, or null, returns the result as constructed,
 * with no follow-up step on its code.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.packet2.CountMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.config.ChannelRequest;
import com.rendalin.lingtong.service.result.CountResult;

public class ReadResultAction extends BaseCommand {

    public ReadResultAction() {

    }

    @Override
    public BaseResponse createResponse() {
        MessageRouter client = getNetClient();
        CountResult result = new CountResult();

        // A config of any other type makes this cast throw.
        ChannelRequest request = (ChannelRequest) getConfig();

        Packet packet = client.sendRequest(request.getPacket());
        if (packet instanceof CountMessage) {
            CountMessage message = (CountMessage) packet;
            result.setResponse(message);
        }
        return result;
    }
}
