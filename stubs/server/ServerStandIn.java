// Stand-in of the app's server for runs and tests, on this machine's loopback address: the real
// server cannot be had. It speaks the app's own protocol through the project's codec (PacketCodec
// and the net/packet2 messages): UDP 13251 for requests and pushes, TCP 13250 for one request per
// connection. It answers login against its accounts, heartbeat and the user info of the account
// logged in, and kicks a session on request; further requests are added with setHandler.
package server;

import com.rendalin.lingtong.net.packet2.BaseMessage;
import com.rendalin.lingtong.net.packet2.CountMessage;
import com.rendalin.lingtong.net.packet2.DescribedStatusRecord;
import com.rendalin.lingtong.net.packet2.LongBaseMessage;
import com.rendalin.lingtong.net.packet2.NoticeMessage;
import com.rendalin.lingtong.net.packet2.PairMessage;
import com.rendalin.lingtong.net.packet2.PingMessage;
import com.rendalin.lingtong.net.packet2.ReflectiveMessage;
import com.rendalin.lingtong.net.packet2.SignalMessage;
import com.rendalin.lingtong.net.packet2.TimedMessage;
import com.rendalin.lingtong.net.util.PacketCodec;
import com.rendalin.lingtong.util.Logger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ServerStandIn {
    public static final int UDP_PORT = 13251;
    public static final int TCP_PORT = 13250;
    /** Results of the generic reply CountMessage (service/ServiceResponse). */
    public static final byte RESULT_OK = 0;
    public static final byte RESULT_NOT_LOGIN = 1;
    public static final byte RESULT_PARAM_ERROR = 3;
    private static final int HEADER_SIZE = 17;

    /**
     * A client: its account and the UDP address its pushes go to. Before login it is a guest with
     * id 0 and no account.
     */
    public static class Session {
        public final long id;
        public final String account;
        volatile SocketAddress address;

        Session(long id, String account, SocketAddress address) {
            this.id = id;
            this.account = account;
            this.address = address;
        }
    }

    /**
     * Answers one request of the given session (a guest when the header names no live session).
     * A null answer sends nothing.
     */
    public interface RequestHandler {
        LongBaseMessage handle(Session session, BaseMessage request);
    }

    private final Map<Class<? extends BaseMessage>, RequestHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** The user info of each account (GET_NICK); an account starts with no nickname. */
    private final Map<String, DescribedStatusRecord> profiles = new ConcurrentHashMap<>();
    private final Map<Long, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);
    private DatagramSocket udpSocket;
    private ServerSocket tcpSocket;
    private volatile boolean running;

    public ServerStandIn() {
        setHandler(PairMessage.class, new RequestHandler() {
            @Override
            public LongBaseMessage handle(Session session, BaseMessage request) {
                return login(session, (PairMessage) request);
            }
        });
        setHandler(NoticeMessage.class, new RequestHandler() {
            @Override
            public LongBaseMessage handle(Session session, BaseMessage request) {
                return result(session.id != 0 ? RESULT_OK : RESULT_NOT_LOGIN);
            }
        });
        setHandler(PingMessage.class, new RequestHandler() {
            @Override
            public LongBaseMessage handle(Session session, BaseMessage request) {
                return session.id != 0 ? profiles.get(session.account) : result(RESULT_NOT_LOGIN);
            }
        });
    }

    /** Reads accounts from a properties file: one "account=password" a line. */
    public void loadAccounts(File file) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = new FileReader(file)) {
            properties.load(reader);
        }
        for (String account : properties.stringPropertyNames()) {
            addAccount(account, properties.getProperty(account));
        }
    }

    public void addAccount(String account, String password) {
        accounts.put(account, password);
        DescribedStatusRecord profile = new DescribedStatusRecord();
        profile.setDescription("");
        profiles.putIfAbsent(account, profile);
    }

    public RequestHandler setHandler(Class<? extends BaseMessage> type, RequestHandler handler) {
        return handlers.put(type, handler);
    }

    /** The generic reply with the given result. */
    public static CountMessage result(byte code) {
        CountMessage reply = new CountMessage();
        reply.setKind3(code);
        return reply;
    }

    private LongBaseMessage login(Session guest, PairMessage request) {
        TimedMessage reply = new TimedMessage();
        String password = accounts.get(request.getFirst());
        if (password == null || !password.equals(request.getSecond())) {
            reply.setMode((byte) 1);
            return reply;
        }
        Session session = new Session(nextId.getAndIncrement(), request.getFirst(), guest.address);
        sessions.put(session.id, session);
        reply.setEndTime(session.id);
        return reply;
    }

    public void start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        udpSocket = new DatagramSocket(new InetSocketAddress(loopback, UDP_PORT));
        tcpSocket = new ServerSocket();
        tcpSocket.setReuseAddress(true);
        tcpSocket.bind(new InetSocketAddress(loopback, TCP_PORT));
        running = true;
        new Thread("server-udp") {
            @Override
            public void run() {
                serveUdp();
            }
        }.start();
        new Thread("server-tcp") {
            @Override
            public void run() {
                serveTcp();
            }
        }.start();
    }

    public void stop() {
        running = false;
        udpSocket.close();
        try {
            tcpSocket.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pushes a kick (0x31) to every session of the account and ends them. Returns how many
     * sessions were kicked.
     */
    public int kick(String account) throws IOException {
        int count = 0;
        for (Session session : sessions.values()) {
            if (session.account.equals(account) && session.address != null) {
                SignalMessage push = new SignalMessage();
                push.setStartTime(PacketCodec.packetIdOf(SignalMessage.class));
                push.setEndTime(session.id);
                push.setSequence(nextId.getAndIncrement());
                byte[] data = PacketCodec.encode(push);
                udpSocket.send(new DatagramPacket(data, data.length, session.address));
                sessions.remove(session.id);
                count++;
            }
        }
        return count;
    }

    private void serveUdp() {
        byte[] buf = new byte[1550];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                udpSocket.receive(packet);
                byte[] reply = answer(buf, packet.getLength(), packet.getSocketAddress());
                if (reply != null) {
                    udpSocket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException ex) {
                if (running) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void serveTcp() {
        while (running) {
            try (Socket socket = tcpSocket.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] header = new byte[HEADER_SIZE];
                in.readFully(header);
                int bodySize = PacketCodec.readLength(header, 0, HEADER_SIZE);
                byte[] data = new byte[HEADER_SIZE + bodySize + 1];
                System.arraycopy(header, 0, data, 0, HEADER_SIZE);
                in.readFully(data, HEADER_SIZE, bodySize + 1);
                byte[] reply = answer(data, data.length, null);
                if (reply != null) {
                    OutputStream out = socket.getOutputStream();
                    out.write(reply);
                    out.flush();
                }
            } catch (IOException ex) {
                if (running) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes one packet (its last byte is the checksum) and returns the encoded answer, or null
     * when nothing is to be sent back.
     */
    private byte[] answer(byte[] data, int length, SocketAddress from) {
        ReflectiveMessage msg = PacketCodec.decodePacket(data, 0, length - 1);
        if (!(msg instanceof BaseMessage)) {
            // a reply of the app to a push, or an undecodable packet
            Logger.info("server stand-in got %s", msg);
            return null;
        }
        Session session = sessions.get(msg.getEndTime());
        if (session == null) {
            session = new Session(0, null, from);
        } else if (from != null) {
            session.address = from;
        }
        RequestHandler handler = handlers.get(msg.getClass());
        LongBaseMessage reply = handler != null
                ? handler.handle(session, (BaseMessage) msg) : result(RESULT_PARAM_ERROR);
        if (reply == null) {
            return null;
        }
        reply.setStartTime(PacketCodec.packetIdOf(reply.getClass()));
        if (reply.getEndTime() == 0) {
            // the header's session; TimedMessage keeps its own body field under this name
            reply.setEndTime(msg.getEndTime());
        }
        reply.setCount(msg.getDeadline());
        return PacketCodec.encode(reply);
    }
}
