// Stand-in of the dashcam's firmware upgrade, for runs and tests, on this machine's loopback
// address: the firmware version query (0x1070 EmptyMessageD, answered IntPairLongMessage: the
// version, then 0), the upgrade with a package uploaded to its update folder, in two forms: from
// version 20 on the check (0x1071 EmptyMessageL, answered FlagLongMessage: 0 when the package
// reads, 1 when there is none) and then, once the package is checked, the dashcam's own
// notice (0x1075 DefaultByteMessage: 0 upgraded); before 20 one request (0x1072 EmptyMessageA,
// answered ByteOptionLongMessage: 0 upgraded). An upgraded dashcam reports the version written in
// the package (a tar.gz whose entry "version" holds it). Packages arrive over the dashcam's FTP
// (FtpStandIn) in the update folder of its folder (RecordFiles).
package terminal;

import com.rendalin.lingtong.net.message.ByteOptionLongMessage;
import com.rendalin.lingtong.net.message.DefaultByteMessage;
import com.rendalin.lingtong.net.message.EmptyMessageA;
import com.rendalin.lingtong.net.message.EmptyMessageD;
import com.rendalin.lingtong.net.message.EmptyMessageL;
import com.rendalin.lingtong.net.message.FlagLongMessage;
import com.rendalin.lingtong.net.message.IntPairLongMessage;
import com.rendalin.lingtong.net.message.LongValueMessage;
import com.rendalin.lingtong.net.message.Message2;
import com.rendalin.lingtong.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public class FirmwareUpgrade {
    /** The version a dashcam runs until it is set or upgraded. */
    public static final int FIRMWARE = 21;
    /** How long the dashcam checks an uploaded package before its notice, in ms. */
    public static final long CHECK_TIME = 300;
    /** The firmware version of each dashcam, by uid. */
    public final Map<String, Integer> firmware = new ConcurrentHashMap<>();

    public int firmwareOf(String uid) {
        Integer version = firmware.get(uid);
        return version != null ? version : FIRMWARE;
    }

    /** Answers the upgrade commands of the dashcam; what it returns keeps the versions. */
    public static FirmwareUpgrade install(TerminalStandIn terminal) {
        final FirmwareUpgrade upgrade = new FirmwareUpgrade();
        terminal.setHandler(EmptyMessageD.class, new TerminalStandIn.CommandHandler() {
            @Override
            public LongValueMessage handle(TerminalStandIn.Link link, Message2 request) {
                IntPairLongMessage reply = new IntPairLongMessage();
                reply.setFirst(upgrade.firmwareOf(link.uid));
                return reply;
            }
        });
        terminal.setHandler(EmptyMessageL.class, new TerminalStandIn.CommandHandler() {
            @Override
            public LongValueMessage handle(final TerminalStandIn.Link link, Message2 request) {
                final int version = packageVersion(link.device);
                FlagLongMessage reply = new FlagLongMessage();
                reply.setFlag(version > 0 ? FlagLongMessage.FLAG_0 : FlagLongMessage.FLAG_1);
                if (version > 0) {
                    new Thread("terminal-upgrade") {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(CHECK_TIME);
                                upgrade.firmware.put(link.uid, version);
                                link.send(new DefaultByteMessage());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }.start();
                }
                return reply;
            }
        });
        terminal.setHandler(EmptyMessageA.class, new TerminalStandIn.CommandHandler() {
            @Override
            public LongValueMessage handle(TerminalStandIn.Link link, Message2 request) {
                int version = packageVersion(link.device);
                ByteOptionLongMessage reply = new ByteOptionLongMessage();
                reply.setOption(version > 0 ? ByteOptionLongMessage.OPTION_0 : ByteOptionLongMessage.OPTION_1);
                if (version > 0) {
                    upgrade.firmware.put(link.uid, version);
                }
                return reply;
            }
        });
        return upgrade;
    }

    /** The version in the newest package of the update folder; 0 when none reads. */
    private static int packageVersion(TerminalStandIn.Device device) {
        File newest = null;
        File[] packages = new File(RecordFiles.folder(device), "update").listFiles();
        for (File file : packages != null ? packages : new File[0]) {
            if (file.getName().endsWith(".tar.gz") && (newest == null || file.lastModified() > newest.lastModified())) {
                newest = file;
            }
        }
        if (newest == null) {
            return 0;
        }
        try (InputStream in = new GZIPInputStream(new FileInputStream(newest))) {
            byte[] header = new byte[512];
            while (in.readNBytes(header, 0, 512) == 512 && header[0] != 0) {
                String name = new String(header, 0, 100, StandardCharsets.US_ASCII).trim().replace("\0", "");
                int size = Integer.parseInt(new String(header, 124, 11, StandardCharsets.US_ASCII).trim(), 8);
                byte[] content = in.readNBytes((size + 511) / 512 * 512);
                if (name.equals("version")) {
                    return Integer.parseInt(new String(content, 0, size, StandardCharsets.US_ASCII).trim());
                }
            }
        } catch (IOException | RuntimeException ex) {
            Logger.info("terminal stand-in: package %s does not read: %s", newest, ex);
        }
        return 0;
    }
}
