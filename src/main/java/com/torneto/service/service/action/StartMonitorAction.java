/*
 * Starts a live monitor session with a terminal in three steps: it asks for the media format, asks
 * the terminal to start monitoring, then starts the local P2P media thread with the reported audio
 * frame rate and resolution. Each step must succeed before the next runs, and the first failure
 * returns at once with a code. The codes are 1 when the format query reports an error, 10 for an
 * unexpected reply, a non-zero start result or no P2P client, 0xFE when the media thread fails to
 * start, and 0 on success.
 */
package com.torneto.service.service.action;

import com.torneto.service.net.P2PClient;
import com.torneto.service.net.msg.MPlanetMessage;
import com.torneto.service.net.msg.term.GetMediaFormatReq;
import com.torneto.service.net.msg.term.GetMediaFormatRsp;
import com.torneto.service.net.msg.term.P2PTermGenRsp;
import com.torneto.service.net.msg.term.StartMonitorReq;
import com.torneto.service.service.Service;
import com.torneto.service.service.ServiceAction;
import com.torneto.service.service.ServiceResult;
import com.torneto.service.service.param.StartMonitorParam;
import com.torneto.service.service.result.StartMonitorResult;
import com.torneto.service.util.Logger;

public class StartMonitorAction extends ServiceAction {
    /**
     * Both are always false, since the only constructor sets them so, and only monitor type 1
     * turns audio on.
     */
    private final boolean FORCE_AUDIO;
    private final boolean FORCE_DUPLEXING_AUDIO;
    /**
     * Reported video widths: 640 selects high resolution, 320 low.
     */
    private static final long HIGH_RESULOTION = 640L;
    private static final long LOW_RESULOTION = 320L;

    public StartMonitorAction() {
        FORCE_AUDIO = false;
        FORCE_DUPLEXING_AUDIO = false;
    }

    @Override
    public ServiceResult doAction() {
        final Service service = Service.getInstance();
        final StartMonitorParam param = (StartMonitorParam) getServiceParam();
        StartMonitorResult result = new StartMonitorResult();

        // Get media format
        GetMediaFormatReq getFormatReq = new GetMediaFormatReq();
        getFormatReq.setType((byte) 0);
        getFormatReq.setFileDir("");

        MPlanetMessage msg = service.sendReqToTerminal(getFormatReq);
        // Stays false for any width other than 640, so an unknown width such as 1280 is treated as
        // low resolution.
        boolean highResolution = false;

        if (msg instanceof GetMediaFormatRsp) {  // If we receive the response
            GetMediaFormatRsp rsp = (GetMediaFormatRsp) msg;
            byte ret = rsp.getResult();

            if (ret != 0) {
                result.setResult((byte) 1);
                return result;
            } else {
                // The audio frame value is narrowed to int and passed to the media thread as its
                // frame rate.
                int frameRate = (int)rsp.getAudioFrame();

                if (rsp.getVideoWidth() == LOW_RESULOTION) {
                    highResolution = false;
                } else if (rsp.getVideoWidth() == HIGH_RESULOTION) {
                    highResolution = true;
                }

                // Tell terminal start monitor.
                StartMonitorReq monitorReq = new StartMonitorReq();
                monitorReq.setType(param.getMonitorType());
                msg = service.sendReqToTerminal(monitorReq);

                if (msg instanceof P2PTermGenRsp) {
                    P2PTermGenRsp monitorRsp = (P2PTermGenRsp) msg;

                    // Zero means the terminal accepted; anything else is reported as 10, the same
                    // code as a missing or wrong reply.
                    if (monitorRsp.getResult() != 0) {
                        result.setResult((byte) 10);
                        return result;
                    }

                    final P2PClient p2pClient = service.getP2PClient();
                    if (p2pClient == null) {
                        result.setResult((byte) 10);
                        return result;
                    }

                    boolean receiveAudio;
                    boolean sendAudio;
                    // Type 1 turns on both receiving and sending audio; every other type takes the
                    // fixed false defaults.
                    if (param.getMonitorType() == 0x01) {
                        receiveAudio = true;
                        sendAudio = true;
                    } else {
                        receiveAudio = FORCE_AUDIO;
                        sendAudio = FORCE_DUPLEXING_AUDIO;
                    }

                    boolean rc = p2pClient.startMediaThread(param.getSurfaceHolder(),
                            frameRate,
                            highResolution,
                            receiveAudio,
                            sendAudio,
                            null,
                            param.getAudioStatusProcessor());
                    if (!rc) {
                        result.setResult((byte) 0xFE);
                        return result;
                    }
                } else {
                    Logger.log("Request start monitor, receive %s", msg);
                    result.setResult((byte) 10);
                    return result;
                }
            }

        } else {
            Logger.log("Request media format, receive %s", msg);
            result.setResult((byte) 10);
            return result;
        }

        result.setResult((byte) 0);
        return result;
    }
}
