// Stand-in of the dashcam ("terminal") for runs and tests, on this machine's loopback address: no
// dashcam can be had. It speaks the app's terminal link (net/NetConnection: frames of u32 id,
// u32 length, payload) with the project's codec (PacketCodec and the net/message messages). It
// accepts the login of the terminals added by UID and answers each request with the handler set
// for its class; a request without one gets the generic reply ResultMessage with code 1 (fail).
package terminal;

import com.rendalin.lingtong.net.NetConnection;
import com.rendalin.lingtong.net.message.LongValueMessage;
import com.rendalin.lingtong.net.message.Message2;
import com.rendalin.lingtong.net.message.ReflectiveMessage;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.net.util.ByteReader;
import com.rendalin.lingtong.net.util.ByteWriter;
import com.rendalin.lingtong.net.util.FieldUtil;
import com.rendalin.lingtong.net.util.PacketCodec;
import com.rendalin.lingtong.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TerminalStandIn {
    /** Codes of the generic reply (service/DeviceResponse). */
    public static final byte CODE_OK = 0;
    public static final byte CODE_FAIL = 1;

    /** One logged-in link of the app to a terminal. */
    public static class Link {
        public final String uid;
        private final Socket socket;

        Link(String uid, Socket socket) {
            this.uid = uid;
            this.socket = socket;
        }

        /** Sends a message to the app: a reply, or a request of the terminal. */
        public synchronized void send(ReflectiveMessage message) throws IOException {
            NetConnection.writeFrame(socket.getOutputStream(),
                    PacketCodec.messageIdOf(message.getClass()), PacketCodec.encode(message));
        }
    }

    /** Answers one request; a null answer sends nothing. */
    public interface CommandHandler {
        LongValueMessage handle(Link link, Message2 request);
    }

    private final Map<Long, Class<? extends Message2>> requestTypes = new ConcurrentHashMap<>();
    private final Map<Class<? extends Message2>, CommandHandler> handlers = new ConcurrentHashMap<>();
    private final Set<String> uids = ConcurrentHashMap.newKeySet();
    private ServerSocket serverSocket;
    private volatile boolean running;

    public void addTerminal(String uid) {
        uids.add(uid);
    }

    public CommandHandler setHandler(Class<? extends Message2> type, CommandHandler handler) {
        requestTypes.put(PacketCodec.messageIdOf(type), type);
        return handlers.put(type, handler);
    }

    /** The generic reply with the given code. */
    public static ResultMessage result(byte code) {
        ResultMessage reply = new ResultMessage();
        reply.setResultCode(code);
        return reply;
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), NetConnection.TCP_PORT));
        running = true;
        new Thread("terminal-accept") {
            @Override
            public void run() {
                while (running) {
                    try {
                        final Socket socket = serverSocket.accept();
                        new Thread("terminal-link") {
                            @Override
                            public void run() {
                                serve(socket);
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

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            long[] header = new long[2];
            byte[] payload = NetConnection.readFrame(in, header);
            if (header[0] != NetConnection.LOGIN_ID) {
                // file and live-stream channels are not offered by this stand-in yet
                socket.close();
                return;
            }
            String uid = new ByteReader(payload).readString(NetConnection.UID_LENGTH);
            boolean known = uids.contains(uid);
            ByteWriter writer = new ByteWriter();
            writer.write(known ? CODE_OK : CODE_FAIL);
            // no FTP is offered, so the remote ip stays empty
            writer.writeString("", NetConnection.IP_LENGTH);
            NetConnection.writeFrame(socket.getOutputStream(), NetConnection.LOGIN_ID, writer.toByteArray());
            if (!known) {
                socket.close();
                return;
            }
            Link link = new Link(uid, socket);
            while (running) {
                payload = NetConnection.readFrame(in, header);
                LongValueMessage reply = answer(link, header[0], payload);
                if (reply != null) {
                    link.send(reply);
                }
            }
        } catch (IOException ex) {
            Logger.info("terminal stand-in link ends: %s", ex);
        }
        try {
            socket.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Decodes a request of a known class field by field as PacketCodec does and hands it to its
     * handler; the reply carries the request's timestamp.
     */
    private LongValueMessage answer(Link link, long msgId, byte[] payload) {
        if ((msgId & 0x80000000L) != 0) {
            // the app's reply to a request of the terminal
            Logger.info("terminal stand-in got reply 0x%x", msgId);
            return null;
        }
        ByteReader reader = new ByteReader(payload);
        long timestamp = reader.readUnsignedInt();
        Class<? extends Message2> type = requestTypes.get(msgId);
        LongValueMessage reply;
        if (type == null) {
            Logger.info("terminal stand-in: no handler for 0x%x", msgId);
            reply = result(CODE_FAIL);
        } else {
            try {
                Message2 request = type.newInstance();
                request.setTimestamp(timestamp);
                for (Field field : FieldUtil.getSortedFields(type)) {
                    field.setAccessible(true);
                    PacketCodec.readField(request, field, reader);
                }
                reply = handlers.get(type).handle(link, request);
            } catch (Exception ex) {
                ex.printStackTrace();
                reply = result(CODE_FAIL);
            }
        }
        if (reply != null) {
            reply.setValue(timestamp);
        }
        return reply;
    }
}
