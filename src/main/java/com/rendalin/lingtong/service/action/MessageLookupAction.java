/*
 * Sends the NameRequest packet with sendRequestUnLogin and fills an InviteResult from the reply. A
 * FlagMessage is stored as its flag and a CountMessage as its response; any other reply, or null,
 * leaves the result as constructed.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.packet2.CountMessage;
import com.rendalin.lingtong.net.packet2.FlagMessage;
import com.rendalin.lingtong.net.packet2.LongBaseMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.config.NameRequest;
import com.rendalin.lingtong.service.result.InviteResult;

public class MessageLookupAction extends BaseCommand {

    public MessageLookupAction() {
    }

    @Override
    public BaseResponse createResponse() {
        // A config of any other type makes this cast throw ClassCastException.
        NameRequest request = (NameRequest) getConfig();
        MessageRouter client = getNetClient();
        LongBaseMessage response = client.sendRequestUnLogin(request.getPacket());
        InviteResult result = new InviteResult();
        if (response instanceof FlagMessage) {
            result.setFlag((FlagMessage) response);
        } else if (response instanceof CountMessage) {
            result.setResponse((CountMessage) response);
        }
        return result;
    }

}
