/*
 * Sends the RegisterRequest packet, choosing the unlogged or logged-in send by the packet's kind2,
 * and fills a PasswordResult from the reply. A StatusMessage becomes its status and a CountMessage
 * its response; anything else, including null, leaves it as constructed.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.packet2.CountMessage;
import com.rendalin.lingtong.net.packet2.StatusMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.config.RegisterRequest;
import com.rendalin.lingtong.service.result.PasswordResult;

public class SelectiveQueryAction extends BaseCommand {

    public SelectiveQueryAction() {

    }

    @Override
    public BaseResponse createResponse() {
        MessageRouter client = getNetClient();
        RegisterRequest request = (RegisterRequest) getConfig();
        PasswordResult result = new PasswordResult();
        Packet packet;
        // A kind2 of 0 goes through sendRequestUnLogin, and any other value, such as 1, uses
        // sendRequest.
        if (request.getPacket().getKind2() == 0) {
            packet =  client.sendRequestUnLogin(request.getPacket());
        } else {
            packet =  client.sendRequest(request.getPacket());
        }
        if (packet instanceof StatusMessage) {
            StatusMessage response = (StatusMessage) packet;
            result.setStatus(response);
        } else if (packet instanceof CountMessage) {
            result.setResponse((CountMessage) packet);
        }

        return result;
    }
}
