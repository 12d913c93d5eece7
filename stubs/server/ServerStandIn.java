// Stand-in of the app's server for runs and tests, on this machine's loopback address: the real
// server cannot be had. It speaks the app's own protocol through the project's codec (PacketCodec
// and the net/packet2 messages): UDP 13251 for requests and pushes, TCP 13250 for one request per
// connection. It answers from its own account store: the SMS code (kept for sentCode, as there
// is no phone to send it to), registration, login, password change and reset, heartbeat, the
// user info, portrait and bind list of the account logged in, binding and unbinding the dashcams
// it knows (addDevice), waking a sleeping one (its state and the wake-up go through the DeviceLink,
// which StandIns points at the terminal stand-in); it kicks a session and pushes a message on
// request; further requests are added with setHandler.
package server;

import com.rendalin.lingtong.net.model.BinaryBlock;
import com.rendalin.lingtong.net.model.LogEntry;
import com.rendalin.lingtong.net.model.UserState;
import com.rendalin.lingtong.net.model.UserStateList;
import com.rendalin.lingtong.net.packet2.AccountMessage;
import com.rendalin.lingtong.net.packet2.AccountRecord;
import com.rendalin.lingtong.net.packet2.BaseMessage;
import com.rendalin.lingtong.net.packet2.CountMessage;
import com.rendalin.lingtong.net.packet2.DescribedStatusRecord;
import com.rendalin.lingtong.net.packet2.EmptyMessage;
import com.rendalin.lingtong.net.packet2.FlagMessage;
import com.rendalin.lingtong.net.packet2.ItemRefMessage;
import com.rendalin.lingtong.net.packet2.LongBaseMessage;
import com.rendalin.lingtong.net.packet2.NamedKindRecord;
import com.rendalin.lingtong.net.packet2.NoticeMessage;
import com.rendalin.lingtong.net.packet2.PairMessage;
import com.rendalin.lingtong.net.packet2.PingMessage;
import com.rendalin.lingtong.net.packet2.ReferenceMessage;
import com.rendalin.lingtong.net.packet2.ReflectiveMessage;
import com.rendalin.lingtong.net.packet2.RegisterMessage;
import com.rendalin.lingtong.net.packet2.RegisterMessage2;
import com.rendalin.lingtong.net.packet2.ShortCodeRecord;
import com.rendalin.lingtong.net.packet2.SignalMessage;
import com.rendalin.lingtong.net.packet2.StatusMessage;
import com.rendalin.lingtong.net.packet2.StatusMessage2;
import com.rendalin.lingtong.net.packet2.TargetMessage;
import com.rendalin.lingtong.net.packet2.TimedMessage;
import com.rendalin.lingtong.net.packet2.TitledModeRecord;
import com.rendalin.lingtong.net.packet2.TokenMessage;
import com.rendalin.lingtong.net.packet2.TypedLabelMessage;
import com.rendalin.lingtong.net.util.PacketCodec;
import com.rendalin.lingtong.util.Logger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Date;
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

    /**
     * How the server reaches the dashcams: StandIns points it at the terminal stand-in. Without
     * one every dashcam is offline.
     */
    public interface DeviceLink {
        /** The work state of the dashcam: 0 offline, 1 sleeping, 2 awake, 3 online. */
        byte stateOf(String uid);

        /** Wakes a sleeping dashcam; false when it cannot be reached. */
        boolean wake(String uid);

        /** Tells the dashcam the account that now watches its live view. */
        void watching(String uid, String viewer);
    }

    /** How long a woken dashcam takes to start before its new state is pushed. */
    public static final long WAKE_DELAY = 500;

    private final Map<Class<? extends BaseMessage>, RequestHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** The user info of each account (GET_NICK); an account starts with no nickname. */
    private final Map<String, DescribedStatusRecord> profiles = new ConcurrentHashMap<>();
    /** The portrait of each account (GET_HEAD); none until one is uploaded. */
    private final Map<String, BinaryBlock> portraits = new ConcurrentHashMap<>();
    /** The terminals bound to each account (BIND_LIST); none at first. */
    private final Map<String, List<UserState>> bindings = new ConcurrentHashMap<>();
    /** The dashcams the server knows by their 20-character id, each as its bind-list entry. */
    private final Map<String, UserState> devices = new ConcurrentHashMap<>();
    private volatile DeviceLink deviceLink;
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
                List<UserState> states = new ArrayList<UserState>();
                for (UserState bound : bindings.get(session.account)) {
                    states.add(entry(bound.getUid()));
                }
                UserStateList list = new UserStateList();
                list.setStates(states);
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
        setHandler(NamedKindRecord.class, new RequestHandler() {
            @Override
            public LongBaseMessage handle(Session session, BaseMessage request) {
                return session.id != 0 ? bind(session.account, (NamedKindRecord) request) : result(RESULT_NOT_LOGIN);
            }
        });
        setHandler(TitledModeRecord.class, new RequestHandler() {
            @Override
            public LongBaseMessage handle(Session session, BaseMessage request) {
                return session.id != 0 ? wake(session, ((TitledModeRecord) request).getTitle()) : result(RESULT_NOT_LOGIN);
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

    /** A dashcam the server knows: its id (the QR code's text), its name (serial) and Wi-Fi name. */
    public void addDevice(String uid, String name, String wifiName) {
        UserState device = new UserState();
        device.setUid(uid);
        device.setUserName(name);
        device.setWifiName(wifiName);
        devices.put(uid, device);
    }

    /** The dashcam of that id as the server knows it, or null. */
    public UserState device(String uid) {
        return devices.get(uid);
    }

    public void setDeviceLink(DeviceLink link) {
        deviceLink = link;
    }

    /** The live telecast relay's viewer of the dashcam's live view (LiveTelecastRelay). */
    void watching(String uid, String viewer) {
        DeviceLink link = deviceLink;
        if (link != null) {
            link.watching(uid, viewer);
        }
    }

    /** Binds the dashcam to the account, as a bind request of that account does. */
    public void bindDevice(String account, String uid) {
        bindings.get(account).add(devices.get(uid));
    }

    /** The uids bound to the account, in the order they were bound. */
    public List<String> boundTo(String account) {
        List<String> uids = new ArrayList<String>();
        for (UserState bound : bindings.get(account)) {
            uids.add(bound.getUid());
        }
        return uids;
    }

    /** The user info the server keeps for the account (nickname, gender, switches), or null. */
    public DescribedStatusRecord profileOf(String account) {
        return profiles.get(account);
    }

    /** Keeps the account's new portrait: what 0x19 returns from now on. */
    public void setPortrait(String account, BinaryBlock portrait) {
        portraits.put(account, portrait);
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

    /** The bind-list entry of the dashcam with its current work state. */
    private UserState entry(String uid) {
        UserState device = devices.get(uid);
        UserState entry = new UserState();
        entry.setUid(uid);
        entry.setUserName(device.getUserName());
        entry.setWifiName(device.getWifiName());
        DeviceLink link = deviceLink;
        entry.setWorkState(link != null ? link.stateOf(uid) : 0);
        return entry;
    }

    private String ownerOf(String uid) {
        for (Map.Entry<String, List<UserState>> binding : bindings.entrySet()) {
            if (binding.getValue().contains(devices.get(uid))) {
                return binding.getKey();
            }
        }
        return null;
    }

    /**
     * BIND_TERM: kind 0 binds the dashcam to the account, kind 1 unbinds it. Type 0 ok, 1 unknown
     * id, 10 already bound by this account, 11 bound by another, 20 not bound by this account.
     */
    private synchronized LongBaseMessage bind(String account, NamedKindRecord request) {
        String uid = (String) field(request, "name");
        UserState device = uid != null ? devices.get(uid) : null;
        String owner = device != null ? ownerOf(uid) : null;
        byte type;
        if (device == null) {
            type = 1;
        } else if (request.getKind() == 0) {
            type = owner == null ? 0 : account.equals(owner) ? (byte) 10 : 11;
            if (owner == null) {
                bindDevice(account, uid);
            }
        } else {
            type = account.equals(owner) ? (byte) 0 : 20;
            bindings.get(account).remove(device);
        }
        TypedLabelMessage reply = new TypedLabelMessage();
        reply.setType(type);
        set(reply, "label", uid);
        return reply;
    }

    /**
     * WAKE_TERM for the bound dashcam of that name. Result 2 when it is awake already; else the
     * dashcam is woken through the link, and once it has started its new state is pushed (0x02
     * AccountRecord, state 2). One that cannot be woken gets no push.
     */
    private LongBaseMessage wake(final Session session, final String name) {
        StatusMessage2 reply = new StatusMessage2();
        DeviceLink link = deviceLink;
        for (UserState bound : bindings.get(session.account)) {
            if (bound.getUserName().equals(name) && link != null) {
                if (link.stateOf(bound.getUid()) >= 2) {
                    set(reply, "result", (byte) 2);
                } else if (link.wake(bound.getUid())) {
                    new Thread("server-wake") {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(WAKE_DELAY);
                                AccountRecord push = new AccountRecord();
                                set(push, "name", name);
                                set(push, "state", (byte) 2);
                                push(session, push);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    set(reply, "result", (byte) 1);
                }
            }
        }
        return reply;
    }

    /** Pushes a message (0x01, a LogEntry of that type) to every session of the account. */
    public void pushMessage(String account, byte type, String desc) throws IOException {
        LogEntry entry = new LogEntry();
        entry.setTime(new Date());
        entry.setType(type);
        entry.setDesc(desc);
        ReferenceMessage push = new ReferenceMessage();
        push.setReference(entry);
        for (Session session : sessions.values()) {
            if (session.account.equals(account)) {
                push(session, push);
            }
        }
    }

    /** Sends a request of the server to the account's latest session; false when none is logged in. */
    public boolean push(String account, BaseMessage push) throws IOException {
        Session latest = null;
        for (Session session : sessions.values()) {
            if (session.account.equals(account) && (latest == null || session.id > latest.id)) {
                latest = session;
            }
        }
        if (latest != null) {
            push(latest, push);
        }
        return latest != null;
    }

    /** Sends a request of the server to the session's UDP address. */
    private void push(Session session, BaseMessage push) throws IOException {
        if (session.address != null) {
            push.setStartTime(PacketCodec.packetIdOf(push.getClass()));
            push.setEndTime(session.id);
            push.setSequence(nextId.getAndIncrement());
            byte[] data = PacketCodec.encode(push);
            udpSocket.send(new DatagramPacket(data, data.length, session.address));
        }
    }

    /** Reads a field of a message that has no getter for it. */
    static Object field(Object message, String name) {
        try {
            Field field = message.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(message);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    /** Sets a field of a message that has no setter for it. */
    static void set(Object message, String name, Object value) {
        try {
            Field field = message.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(message, value);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    public void start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        udpSocket = new DatagramSocket(new InetSocketAddress(loopback, UDP_PORT));
        tcpSocket = new ServerSocket();
        tcpSocket.setReuseAddress(true);
        try {
            tcpSocket.bind(new InetSocketAddress(loopback, TCP_PORT));
        } catch (IOException ex) {
            udpSocket.close();
            throw ex;
        }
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
                push(session, new SignalMessage());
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
