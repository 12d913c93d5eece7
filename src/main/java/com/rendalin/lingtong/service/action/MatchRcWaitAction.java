/*
 * Sends a ReservedMessage through the hub and then blocks the calling thread until a
 * ModeIntMessage notification arrives or waitTimeoutMs passes. createResponse registers this
 * object as the ModeIntMessage handler on the active connection, and it only waits when the reply
 * is a FlagMessage with flag 0. handle runs on whichever thread delivers the packet: it stores the
 * notification, answers with a DefaultModeMessage and wakes the waiter. The handler is
 * unregistered after the outcome is set.
 */
package com.rendalin.lingtong.service.action;

import com.rendalin.lingtong.net.NetConnection;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.FlagMessage;
import com.rendalin.lingtong.net.message.DefaultModeMessage;
import com.rendalin.lingtong.net.message.ModeIntMessage;
import com.rendalin.lingtong.net.message.ReservedMessage;
import com.rendalin.lingtong.net.util.MessageHandler;
import com.rendalin.lingtong.service.BaseCommand;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.result.OperationResult;
import com.rendalin.lingtong.util.Logger;

/**
 * 等待RC匹配成功通知，超时时间为 waitTimeoutMs
 */
public class MatchRcWaitAction extends BaseCommand implements MessageHandler {
    /**
     * Monitor shared by the waiting createResponse and the notifying handle.
     */
    private Object lock = new Object();

    /**
     * Written by handle and read by createResponse after the wait; it stays null if nothing
     * arrives before the wait ends.
     */
    private ModeIntMessage matchRcNotify = null;

    /**
     * Static, so a change applies to every instance; given in milliseconds to lock.wait.
     */
    public static int waitTimeoutMs = 20000;

    @Override
    public BaseResponse createResponse() {
        ServiceHub hub = ServiceHub.getInstance();
        NetConnection netClient = hub.getActiveConnection();
        OperationResult result = new OperationResult();
        if (netClient == null) {
            result.setCode(BaseResponse.CODE_NO_RESPONSE);
            return result;
        }

        // Registered before the query is sent, so a notification that comes back quickly still
        // reaches handle.
        netClient.registerHandler(ModeIntMessage.class, this);
        // The lock is held across the query, so a notify from handle during the query blocks until
        // lock.wait releases the monitor, and the notification is not lost.
        synchronized (lock) {
            Packet resultPacket = hub.queryMessage(new ReservedMessage());
            if (resultPacket == null) {
                result.setCode(BaseResponse.CODE_NO_RESPONSE);
            } else if (resultPacket instanceof FlagMessage) {
                FlagMessage operationResultPacket = (FlagMessage) resultPacket;
                if (operationResultPacket.getFlag() == 0) {
                    Logger.info("begin to wait match RC notification");
                    try {
                        lock.wait(waitTimeoutMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                    Logger.info("finish to wait match RC notification, matchRCNotifyReq:%s", matchRcNotify);
                    // Kind 0 gives CODE_OK and any other kind gives CODE_FAIL; null means the wait
                    // ended with no stored notification.
                    if (matchRcNotify != null) {
                        result.setCode(matchRcNotify.getKind() == 0 ? OperationResult.CODE_OK : OperationResult.CODE_FAIL);
                    } else {
                        result.setCode(OperationResult.CODE_WAIT_NOTIFY_TIMEOUT);
                    }
                } else {
                    result.setCode(OperationResult.CODE_FAIL);
                }
            } else {
                result.setCode(OperationResult.CODE_FAIL);
            }
        }

        netClient.unregisterHandler(ModeIntMessage.class);

        return result;
    }

    @Override
    public void handle(Packet packet) {
        if (packet instanceof ModeIntMessage) {
            matchRcNotify = (ModeIntMessage) packet;

            ServiceHub hub = ServiceHub.getInstance();
            hub.sendRequest(matchRcNotify, new DefaultModeMessage());
            synchronized (lock) {
                lock.notify();
            }
        }
    }

}
