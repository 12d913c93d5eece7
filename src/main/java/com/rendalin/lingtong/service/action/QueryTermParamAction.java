/*
 * Queries terminal parameters by sending an EmptyMessageE through the hub. A CompositeLongMessage
 * reply is mapped field by field onto a DeviceStatus; any other reply sets queried to false and
 * leaves the rest as constructed. The result is logged in either case before it is returned.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.CompositeLongMessage;
import com.rendalin.lingtong.net.message.EmptyMessageE;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.PriorityConfig;
import com.rendalin.lingtong.service.result.DeviceStatus;
import com.rendalin.lingtong.util.Logger;

public class QueryTermParamAction extends BaseCommand {

    public QueryTermParamAction() {
    }

    @Override
    public BaseResponse createResponse() {
        ServiceHub hub = ServiceHub.getInstance();
        DeviceStatus result = new DeviceStatus();
        Packet packet = hub.queryMessage(new EmptyMessageE());
        if (packet instanceof CompositeLongMessage) {
            CompositeLongMessage message = (CompositeLongMessage) packet;
            result.setQueried(true);
            result.setShootingTime(message.getSerial());
            result.setTermName(message.getLabel());
            // the device reports the inverse value; truncated to a byte
            result.setVibrationLevel((byte) (100 - message.getChannel()));

            result.setSleepTime(message.getSlot());
            // The same level field feeds both recordMode and the recordAudio flag below.
            result.setRecordMode(message.getLevel());

            // A level other than 0 or 1 leaves recordAudio untouched, so it keeps whatever
            // DeviceStatus starts with.
            if (message.getLevel() == 1) {
                result.setRecordAudio(true);
            } else if (message.getLevel() == 0) {
                result.setRecordAudio(false);
            }
            result.setSdTotalSize(message.getStartTime());
            result.setSdAvaiSize(message.getEndTime());
            // Each of these four flags is true only when its field is exactly 1; 0, 2 or any other
            // value gives false.
            result.setVoiceBroadcast(message.getRetries() == 1);
            result.setRemoteSnapSync(message.getAttempts() == 1);
            result.setInitialized(message.getVisible() == 1);
            result.setRemoteConnectPrompt(message.getActive() == 1);

            // The locked field is converted through PriorityConfig.fromCode into the sensitivity
            // setting.
            result.setVibrationSensitivity(PriorityConfig.fromCode(message.getLocked()));
        } else {
            result.setQueried(false);
        }
        Logger.info("Query term param, result:%s", result);
        return result;
    }
}
