// Stand-in of the dashcam's firmware upgrade, for runs and tests, on this machine's loopback
// address: the firmware version query (0x1070 EmptyMessageD, answered IntPairLongMessage: the
// version, then 0), the upgrade with a package uploaded to its update folder, in two forms: from
// version 20 on the check (0x1071 EmptyMessageL, answered FlagLongMessage: 0 when the package
// reads, 1 when there is none) and then, once the package is checked, the dashcam's own
// notice (0x1075 DefaultByteMessage: 0 upgraded); before 20 one request (0x1072 EmptyMessageA,
// answered ByteOptionLongMessage: 0 upgraded). An upgraded dashcam reports the version written in
// the package (a tar.gz whose entry "version" holds it). Packages arrive over FTP: on its own
// Wi-Fi the dashcam takes uploads on port 21 (the port the app's FTP client dials) with the
// commands the app's client sends for it: USER, PASS, TYPE, CWD, PASV, SIZE, STOR, DELE, RNFR,
// RNTO, QUIT (others get 502); while its storage is full it refuses STOR.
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public class LCommands {
    public static final int FTP_PORT = 21;
    /** The version a dashcam runs until it is set or upgraded. */
    public static final int FIRMWARE = 21;
    /** How long the dashcam checks an uploaded package before its notice, in ms. */
    public static final long CHECK_TIME = 300;
    /** The firmware version of each dashcam, by uid. */
    public final Map<String, Integer> firmware = new ConcurrentHashMap<>();
    /** The dashcam's storage; its update folder takes the packages. */
    public File storage;
    public volatile boolean storageFull;
    private ServerSocket serverSocket;
    private volatile boolean running;

    public int firmwareOf(String uid) {
        Integer version = firmware.get(uid);
        return version != null ? version : FIRMWARE;
    }

    /** Answers the upgrade commands of the dashcam and takes uploads. */
    public void install(TerminalStandIn terminal) throws IOException {
        storage = Files.createTempDirectory("dashcam").toFile();
        new File(storage, "update").mkdirs();
        terminal.setHandler(EmptyMessageD.class, new TerminalStandIn.CommandHandler() {
            @Override
            public LongValueMessage handle(TerminalStandIn.Link link, Message2 request) {
                IntPairLongMessage reply = new IntPairLongMessage();
                reply.setFirst(firmwareOf(link.uid));
                return reply;
            }
        });
        terminal.setHandler(EmptyMessageL.class, new TerminalStandIn.CommandHandler() {
            @Override
            public LongValueMessage handle(final TerminalStandIn.Link link, Message2 request) {
                final int version = packageVersion();
                FlagLongMessage reply = new FlagLongMessage();
                reply.setFlag(version > 0 ? FlagLongMessage.FLAG_0 : FlagLongMessage.FLAG_1);
                if (version > 0) {
                    new Thread("terminal-upgrade") {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(CHECK_TIME);
                                firmware.put(link.uid, version);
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
                int version = packageVersion();
                ByteOptionLongMessage reply = new ByteOptionLongMessage();
                reply.setOption(version > 0 ? ByteOptionLongMessage.OPTION_0 : ByteOptionLongMessage.OPTION_1);
                if (version > 0) {
                    firmware.put(link.uid, version);
                }
                return reply;
            }
        });
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), FTP_PORT));
        running = true;
        new Thread("terminal-ftp") {
            @Override
            public void run() {
                while (running) {
                    try {
                        final Socket control = serverSocket.accept();
                        new Thread("terminal-ftp-session") {
                            @Override
                            public void run() {
                                session(control);
                            }
                        }.start();
                    } catch (IOException ex) {
                        if (running) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /** The version in the newest package of the update folder; 0 when none reads. */
    private int packageVersion() {
        File newest = null;
        File[] packages = new File(storage, "update").listFiles();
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

    private void session(Socket control) {
        String cwd = "/";
        String renameFrom = null;
        ServerSocket passive = null;
        try (Socket c = control) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(c.getOutputStream(), StandardCharsets.UTF_8);
            reply(out, "220 dashcam ready");
            String line;
            while ((line = in.readLine()) != null) {
                int space = line.indexOf(' ');
                String command = (space < 0 ? line : line.substring(0, space)).toUpperCase();
                String arg = space < 0 ? "" : line.substring(space + 1).trim();
                String path = arg.startsWith("/") ? arg : cwd + "/" + arg;
                File file = new File(storage, path);
                switch (command) {
                case "USER":
                    reply(out, "331 password please");
                    break;
                case "PASS":
                    reply(out, "230 logged in");
                    break;
                case "TYPE":
                    reply(out, "200 type set");
                    break;
                case "CWD":
                    if (file.isDirectory()) {
                        cwd = path;
                        reply(out, "250 directory changed");
                    } else {
                        reply(out, "550 no such directory");
                    }
                    break;
                case "PASV":
                    if (passive != null) {
                        passive.close();
                    }
                    passive = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                    int port = passive.getLocalPort();
                    reply(out, "227 Entering Passive Mode (127,0,0,1," + (port >> 8) + "," + (port & 0xff) + ")");
                    break;
                case "SIZE":
                    reply(out, file.isFile() ? "213 " + file.length() : "550 no such file");
                    break;
                case "STOR":
                    if (storageFull || passive == null) {
                        reply(out, "452 storage full");
                        break;
                    }
                    reply(out, "150 receiving");
                    try (Socket data = passive.accept(); OutputStream target = new FileOutputStream(file)) {
                        data.getInputStream().transferTo(target);
                    }
                    reply(out, "226 received");
                    break;
                case "DELE":
                    reply(out, file.isFile() && file.delete() ? "250 deleted" : "550 no such file");
                    break;
                case "RNFR":
                    renameFrom = file.isFile() ? path : null;
                    reply(out, renameFrom != null ? "350 ready" : "550 no such file");
                    break;
                case "RNTO":
                    boolean renamed = renameFrom != null && new File(storage, renameFrom).renameTo(file);
                    reply(out, renamed ? "250 renamed" : "550 not renamed");
                    renameFrom = null;
                    break;
                case "QUIT":
                    reply(out, "221 bye");
                    return;
                default:
                    reply(out, "502 not implemented");
                }
            }
        } catch (IOException ex) {
            // the app closed the connection
        } finally {
            try {
                if (passive != null) {
                    passive.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    private static void reply(Writer out, String line) throws IOException {
        out.write(line + "\r\n");
        out.flush();
    }
}
