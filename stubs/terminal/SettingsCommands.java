// Stand-in of the dashcam's settings commands, for stubs/terminal/TerminalStandIn (no dashcam can
// be had): the feature sync (0x1022) answered from the Device's features; each setting is kept in
// the Device's parameters, which the 0x103F query answers, and acknowledged (0x1031 shooting time,
// 0x1034 Wi-Fi name, 0x1035 sensitivity, 0x1037 sleep time, 0x1038 record audio, 0x1039 remote
// connect prompt, 0x103B remote snapshot, 0x103C vibration level); the Wi-Fi password (0x1033);
// pairing a remote control (0x1073, then the 0x1074 push once the remote answered) and formatting
// the TF card (0x1081, then the 0x1082 push when done; it fails while the card is faulty; it
// empties the dashcam's folder, RecordFiles).
package terminal;

import com.rendalin.lingtong.net.message.ByteFlagMessage;
import com.rendalin.lingtong.net.message.ByteKindMessage;
import com.rendalin.lingtong.net.message.ByteSwitchMessage;
import com.rendalin.lingtong.net.message.CommandIds;
import com.rendalin.lingtong.net.message.DualByteTextMessage;
import com.rendalin.lingtong.net.message.EmptyMessageK;
import com.rendalin.lingtong.net.message.EntryListMessage;
import com.rendalin.lingtong.net.message.FlagMessage;
import com.rendalin.lingtong.net.message.ListMessage;
import com.rendalin.lingtong.net.message.LongValueMessage2;
import com.rendalin.lingtong.net.message.ModeIntMessage;
import com.rendalin.lingtong.net.message.ModeMessage;
import com.rendalin.lingtong.net.message.ReflectiveMessage;
import com.rendalin.lingtong.net.message.ReservedMessage;
import com.rendalin.lingtong.net.message.SingleByteMessage2;
import com.rendalin.lingtong.net.message.SingleKindMessage;
import com.rendalin.lingtong.net.message.StateMessage;
import com.rendalin.lingtong.net.message.TextMessage33;
import com.rendalin.lingtong.net.message.ToggleMessage2;
import com.rendalin.lingtong.service.DeviceResponse;
import com.rendalin.lingtong.service.compatibility.FeatureEntry;
import com.rendalin.lingtong.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SettingsCommands {
    /** How long the remote's answer to a pairing and a format of the card take. */
    public static final long WORK_MS = 300;

    public static void install(TerminalStandIn terminal) {
        terminal.setHandler(ListMessage.class, (link, request) -> {
            List<FeatureEntry> entries = new ArrayList<>();
            for (int id = 1; id <= link.device.features.length; id++) {
                FeatureEntry entry = new FeatureEntry();
                entry.setId((byte) id);
                entry.setVersion(link.device.features[id - 1]);
                entries.add(entry);
            }
            EntryListMessage reply = new EntryListMessage();
            reply.setEntries(entries);
            return reply;
        });
        terminal.setHandler(LongValueMessage2.class, (link, request) -> {
            link.device.params.setSerial(((LongValueMessage2) request).getTimestamp3());
            return TerminalStandIn.result(TerminalStandIn.CODE_OK);
        });
        terminal.setHandler(TextMessage33.class, (link, request) -> {
            // a Wi-Fi name has 1 to 32 bytes
            String name = ((TextMessage33) request).getText();
            if (name == null || name.isEmpty()) {
                return TerminalStandIn.result(DeviceResponse.CODE_PARAM_ERROR);
            }
            link.device.params.setLabel(name);
            return TerminalStandIn.result(TerminalStandIn.CODE_OK);
        });
        terminal.setHandler(DualByteTextMessage.class, (link, request) -> {
            // a WPA2 password has 8 to 63 characters
            String password = ((DualByteTextMessage) request).getLabel();
            if (password == null || password.length() < 8 || password.length() > 63) {
                return TerminalStandIn.result(DeviceResponse.CODE_PARAM_ERROR);
            }
            link.device.wifiPassword = password;
            return TerminalStandIn.result(TerminalStandIn.CODE_OK);
        });
        terminal.setHandler(SingleByteMessage2.class, (link, request) -> {
            link.device.params.setChannel(((SingleByteMessage2) request).getLevel());
            return TerminalStandIn.result(TerminalStandIn.CODE_OK);
        });
        terminal.setHandler(SingleKindMessage.class, (link, request) -> {
            link.device.params.setSlot(((SingleKindMessage) request).getKind());
            return TerminalStandIn.result(TerminalStandIn.CODE_OK);
        });
        terminal.setHandler(ByteSwitchMessage.class, (link, request) -> {
            link.device.params.setLevel(((ByteSwitchMessage) request).getOption());
            return TerminalStandIn.result(TerminalStandIn.CODE_OK);
        });
        terminal.setHandler(ByteFlagMessage.class, (link, request) -> {
            link.device.params.setActive(((ByteFlagMessage) request).getFlag());
            return TerminalStandIn.result(TerminalStandIn.CODE_OK);
        });
        terminal.setHandler(StateMessage.class, (link, request) -> {
            link.device.params.setAttempts(((StateMessage) request).getState());
            return TerminalStandIn.result(TerminalStandIn.CODE_OK);
        });
        terminal.setHandler(ByteKindMessage.class, (link, request) -> {
            link.device.params.setLocked(((ByteKindMessage) request).getKind());
            return TerminalStandIn.result(TerminalStandIn.CODE_OK);
        });
        terminal.setHandler(ReservedMessage.class, (link, request) -> {
            // flag 0: pairing begins; the remote at hand answers with kind 0 (paired)
            FlagMessage reply = new FlagMessage();
            reply.setValue(request.getTimestamp());
            send(link, CommandIds.REPLY_1073, reply, 0);
            if (link.device.remoteAtHand) {
                link.device.remotePaired = true;
                pushLater(link, CommandIds.REQUEST_1074, new ModeIntMessage());
            }
            return null;
        });
        terminal.setHandler(EmptyMessageK.class, (link, request) -> {
            // flag 0: the format begins, and ends well; 1: the card is faulty
            byte flag = link.device.tfCardFault ? (byte) 1 : 0;
            ModeMessage reply = new ModeMessage();
            reply.setFlag(flag);
            if (flag == 0) {
                link.device.photos = 0;
                link.device.videos = 0;
                RecordFiles.format(RecordFiles.folder(link.device));
            }
            ToggleMessage2 done = new ToggleMessage2();
            done.setFlag(flag);
            pushLater(link, CommandIds.REQUEST_1082, done);
            return reply;
        });
    }

    /** Sends the dashcam's own request once its work is done, after the reply. */
    private static void pushLater(final TerminalStandIn.Link link, final long id, final ReflectiveMessage push) {
        new Thread("terminal-work") {
            @Override
            public void run() {
                send(link, id, push, WORK_MS);
            }
        }.start();
    }

    private static void send(TerminalStandIn.Link link, long id, ReflectiveMessage message, long delayMs) {
        try {
            Thread.sleep(delayMs);
            link.send(id, message);
        } catch (IOException | InterruptedException ex) {
            Logger.info("terminal stand-in could not send 0x%x: %s", id, ex);
        }
    }
}
