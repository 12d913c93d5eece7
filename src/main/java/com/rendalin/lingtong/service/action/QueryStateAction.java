/*
 * Pings over the net client and turns the reply into a DeviceInfo. A DescribedStatusRecord marks
 * the device online and copies its description, priority (mapped to a gender), level, count3 and
 * timestamp; any other reply, including null, only marks it offline.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.packet2.DescribedStatusRecord;
import com.rendalin.lingtong.net.packet2.PingMessage;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.result.DeviceInfo;
import com.rendalin.lingtong.service.user.Gender;

public class QueryStateAction extends BaseCommand {

    public QueryStateAction() {

    }
    
    @Override
    public BaseResponse createResponse() {
        MessageRouter client = getNetClient();
        DeviceInfo result = new DeviceInfo();
        Packet packet = client.sendRequest(new PingMessage());
        if (packet instanceof DescribedStatusRecord) {
            DescribedStatusRecord response = (DescribedStatusRecord) packet;
            result.setOnline(true);
            result.setName(response.getDescription());
            result.setGender(Gender.fromByteCode(response.getPriority()));
            result.setLevel(response.getLevel());
            result.setFlag(response.getCount3());
            result.setTimestamp(response.getTimestamp());
        } else {
            // Only the online branch sets name, gender, level, flag and timestamp, so an offline
            // result keeps DeviceInfo's starting values for them.
            result.setOnline(false);
        }
        return result;
    }
}
