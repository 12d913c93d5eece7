// Stand-in of the app's server for runs and tests, on this machine's loopback address: the real
// server cannot be had. It speaks the app's own protocol through the project's codec (PacketCodec
// and the net/packet2 messages): UDP 13251 for requests and pushes, TCP 13250 for one request per
// connection. It answers from its own account store: the SMS code (kept for sentCode, as there
// is no phone to send it to), registration, login, password change and reset, heartbeat, the
// user info, portrait and bind list of the account logged in; it kicks a session on request;
// further requests are added with setHandler.
package server;

import com.rendalin.lingtong.net.model.BinaryBlock;
import com.rendalin.lingtong.net.model.UserState;
import com.rendalin.lingtong.net.model.UserStateList;
import com.rendalin.lingtong.net.packet2.AccountMessage;
import com.rendalin.lingtong.net.packet2.BaseMessage;
import com.rendalin.lingtong.net.packet2.CountMessage;
import com.rendalin.lingtong.net.packet2.DescribedStatusRecord;
import com.rendalin.lingtong.net.packet2.EmptyMessage;
import com.rendalin.lingtong.net.packet2.FlagMessage;
import com.rendalin.lingtong.net.packet2.ItemRefMessage;
import com.rendalin.lingtong.net.packet2.LongBaseMessage;
import com.rendalin.lingtong.net.packet2.NoticeMessage;
import com.rendalin.lingtong.net.packet2.PairMessage;
import com.rendalin.lingtong.net.packet2.PingMessage;
import com.rendalin.lingtong.net.packet2.ReflectiveMessage;
import com.rendalin.lingtong.net.packet2.RegisterMessage;
import com.rendalin.lingtong.net.packet2.RegisterMessage2;
import com.rendalin.lingtong.net.packet2.ShortCodeRecord;
import com.rendalin.lingtong.net.packet2.SignalMessage;
import com.rendalin.lingtong.net.packet2.StatusMessage;
import com.rendalin.lingtong.net.packet2.TargetMessage;
import com.rendalin.lingtong.net.packet2.TimedMessage;
import com.rendalin.lingtong.net.packet2.TokenMessage;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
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
    /** How long an SMS code stays valid; a code also expires once it has been used. */
    public static final long CODE_LIFETIME = 10 * 60 * 1000;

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
    /** The portrait of each account (GET_HEAD); none until one is uploaded. */
    private final Map<String, BinaryBlock> portraits = new ConcurrentHashMap<>();
    /** The terminals bound to each account (BIND_LIST); none at first. */
    private final Map<String, List<UserState>> bindings = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone number. */
    private final Map<String, SmsCode> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final Map<Long, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);
    private DatagramSocket udpSocket;
    private ServerSocket tcpSocket;
    private volatile boolean running;

    /** A code sent by SMS: valid for CODE_LIFETIME after sending and only once. */
    private static class SmsCode {
        final String code;
        final long sentAt = System.currentTimeMillis();
        boolean used;

        SmsCode(String code) {
            this.code = code;
        }
    }

    public ServerStandIn() {
        setHandler(TokenMessage.class, new RequestHandler() {
            @Override
            public LongBaseMessage handle(Session session, BaseMessage request) {
                return sendCode(((TokenMessage) request).getToken());
            }
        });
        setHandler(RegisterMessage.class, new RequestHandler() {
            @Override
            public LongBaseMessage handle(Session session, BaseMessage request) {
                return register((RegisterMessage) request);
            }
        });
        setHandler(AccountMessage.class, new RequestHandler() {
            @Override
            public LongBaseMessage handle(Session session, BaseMessage request) {
                return changePassword(session, (AccountMessage) request);
            }
        });
        setHandler(ShortCodeRecord.class, new RequestHandler() {
            @Override
            public LongBaseMessage handle(Session session, BaseMessage request) {
                BinaryBlock portrait = portraits.get(((ShortCodeRecord) request).getCode());
                if (session.id == 0 || portrait == null) {
                    return result(session.id != 0 ? RESULT_PARAM_ERROR : RESULT_NOT_LOGIN);
                }
                TargetMessage reply = new TargetMessage();
                reply.setTarget(portrait);
                return reply;
            }
        });
        setHandler(EmptyMessage.class, new RequestHandler() {
            @Override
            public LongBaseMessage handle(Session session, BaseMessage request) {
                if (session.id == 0) {
                    return result(RESULT_NOT_LOGIN);
                }
                UserStateList list = new UserStateList();
                list.setStates(new ArrayList<UserState>(bindings.get(session.account)));
                ItemRefMessage reply = new ItemRefMessage();
                reply.setItem(list);
                return reply;
            }
        });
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
        bindings.putIfAbsent(account, new ArrayList<UserState>());
    }

    /** The SMS code last sent to the phone number, or null when none was sent. */
    public String sentCode(String phone) {
        SmsCode sent = codes.get(phone);
        return sent != null ? sent.code : null;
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

    /** PHONE_CODE: flag 0 when a code went out, 1 when the number cannot get one. */
    private LongBaseMessage sendCode(String phone) {
        FlagMessage reply = new FlagMessage();
        if (phone == null || !phone.matches("[0-9]{11}")) {
            reply.setFlag(FlagMessage.FLAG_ON);
            return reply;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new SmsCode(code));
        Logger.info("server stand-in: SMS code %s to %s", code, phone);
        return reply;
    }

    /** 0 when the code is the one sent and still valid, 2 when it is not, 3 when it expired. */
    private byte checkCode(String phone, String code) {
        SmsCode sent = codes.get(phone);
        if (sent == null || !sent.code.equals(code)) {
            return 2;
        }
        if (sent.used || System.currentTimeMillis() - sent.sentAt > CODE_LIFETIME) {
            return 3;
        }
        sent.used = true;
        return 0;
    }

    /** PHONE_REGIST: type 0 ok, 1 account exists, 2 bad code, 3 code expired. */
    private LongBaseMessage register(RegisterMessage request) {
        RegisterMessage2 reply = new RegisterMessage2();
        if (accounts.containsKey(request.getUsername())) {
            reply.setType((byte) 1);
            return reply;
        }
        byte type = checkCode(request.getUsername(), request.getCode());
        if (type == 0) {
            addAccount(request.getUsername(), request.getPassword());
        }
        reply.setType(type);
        return reply;
    }

    /**
     * MODIFY_PSWD. Kind 0, before login, resets the password of the account named by phone and
     * SMS code: status 1 for a bad code or an unknown account, 2 for an expired code. Kind 1
     * changes the password of the account logged in: status 1 when the old one is wrong.
     */
    private LongBaseMessage changePassword(Session session, AccountMessage request) {
        StatusMessage reply = new StatusMessage();
        String account;
        if (request.getKind2() == 0) {
            account = request.getUsername();
            byte check = accounts.containsKey(account) ? checkCode(account, request.getCode()) : 2;
            if (check != 0) {
                reply.setStatus(check == 3 ? StatusMessage.STATUS_C : StatusMessage.STATUS_B);
                return reply;
            }
        } else if (session.id == 0) {
            return result(RESULT_NOT_LOGIN);
        } else {
            account = session.account;
            if (!accounts.get(account).equals(request.getNickname())) {
                reply.setStatus(StatusMessage.STATUS_B);
                return reply;
            }
        }
        accounts.put(account, request.getEmail());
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
