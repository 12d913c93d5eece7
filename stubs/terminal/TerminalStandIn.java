// Stand-in of the dashcam ("terminal") for runs and tests, on this machine's loopback address: no
// dashcam can be had. It speaks the app's terminal link (net/NetConnection: frames of u32 id, u32
// length, payload) with the project's codec (PacketCodec and the net/message messages). It keeps
// one Device for each terminal added by UID: its work state (only an awake or online one accepts
// the login, a sleeping one can be woken), its clock, its parameters, where its camera points, its
// position and what it snapped. It answers each request with the handler set for its class (the
// dashcam's own handlers are set in the constructor, by request class); a request without one gets
// the generic reply ResultMessage with code 1 (fail). The live-view channel sends frames it makes
// itself (shaped as H.264, no picture) until the app closes it; push sends the terminal's own
// requests, such as the 0x1080 fault notice, on the owner's link (the first one), and a live
// telecast viewer's link that closes is reported there (0x1044). File channels (RDT) and the FTP
// address of the login reply are served by the handlers of stubs/terminal/RecordFiles.
package terminal;

import com.rendalin.lingtong.net.NetConnection;
import com.rendalin.lingtong.net.message.ByteCodeMessage;
import com.rendalin.lingtong.net.message.ByteStateLongMessage;
import com.rendalin.lingtong.net.message.CompositeLongMessage;
import com.rendalin.lingtong.net.message.DetailMessage;
import com.rendalin.lingtong.net.message.EmptyMessageE;
import com.rendalin.lingtong.net.message.EmptyMessageH;
import com.rendalin.lingtong.net.message.EmptyMessageI;
import com.rendalin.lingtong.net.message.EmptyMessageJ;
import com.rendalin.lingtong.net.message.LongValueMessage;
import com.rendalin.lingtong.net.message.Message2;
import com.rendalin.lingtong.net.message.MultiFieldMessage;
import com.rendalin.lingtong.net.message.NameCodeMessage;
import com.rendalin.lingtong.net.message.ObjectRefMessage;
import com.rendalin.lingtong.net.message.PlaceholderMessage;
import com.rendalin.lingtong.net.message.ReflectiveMessage;
import com.rendalin.lingtong.net.message.ResultMessage;
import com.rendalin.lingtong.net.message.ShortTextMessage;
import com.rendalin.lingtong.net.message.StatusRecordMessage;
import com.rendalin.lingtong.net.message.TripleByteMessage;
import com.rendalin.lingtong.net.model.DateTimeFields;
import com.rendalin.lingtong.net.util.ByteReader;
import com.rendalin.lingtong.net.util.ByteWriter;
import com.rendalin.lingtong.net.util.FieldUtil;
import com.rendalin.lingtong.net.util.PacketCodec;
import com.rendalin.lingtong.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TerminalStandIn extends LoopbackServer {
    /** Codes of the generic reply (service/DeviceResponse). */
    public static final byte CODE_OK = 0;
    public static final byte CODE_FAIL = 1;
    public static final byte CODE_ACCEPT = 4;
    public static final byte CODE_NO_TF_CARD = 5;
    /** Work states, as the server reports them (service/DeviceState). */
    public static final byte STATE_OFFLINE = 0;
    public static final byte STATE_SLEEPING = 1;
    public static final byte STATE_AWAKE = 2;
    public static final byte STATE_ONLINE = 3;
    /** Fault code of the TF card in the 0x1080 notice (service/FaultType). */
    public static final byte FAULT_TF_CARD = 1;
    /** Size of the live view's frames, given in the media format reply. */
    public static final int MONITOR_BLOCK = 1024;
    /** Every so many frames of the live view, one is a key frame. */
    public static final int KEY_INTERVAL = 25;

    /** One dashcam and what it keeps. */
    public static class Device {
        public final String uid;
        public volatile byte workState = STATE_ONLINE;
        /** Its parameters as the 0x103F query answers them; visible is 1 once the app set its clock. */
        public final CompositeLongMessage params = new CompositeLongMessage();
        /** Its clock runs this far from the machine's. */
        public volatile long clockOffset;
        /** Where the camera points on the 320x240 grid of the live view; a reset centres it. */
        public volatile long cameraX = 160;
        public volatile long cameraY = 120;
        /** Its position in millionths of a degree (WGS-84); no fix while both are 0. */
        public volatile int latitude;
        public volatile int longitude;
        public volatile boolean tfCardFault;
        public volatile int photos;
        public volatile int videos;
        /** Its Wi-Fi password (0x1033). */
        public volatile String wifiPassword = "12345678";
        /** Version of each feature it has, by feature id 1-5 (the feature sync 0x1022); 0 for none. */
        public final byte[] features = {1, 1, 1, 1, 1};
        /** Whether a remote control is at hand to answer a pairing (0x1073), and one was paired. */
        public volatile boolean remoteAtHand = true;
        public volatile boolean remotePaired;
        /** The live-view mode last asked for (0x1042), -1 before and after a stop (0x1043). */
        public volatile int monitorMode = -1;
        /** Bytes of live view sent so far, and how many live-view channels are open. */
        public volatile long monitorBytes;
        public final AtomicInteger monitors = new AtomicInteger();
        /** The address of its FTP server that the login reply carries; empty when it offers none. */
        public volatile String remoteIp = "";
        /** The owner's link: the first of the app's links to it while there is none. */
        volatile Link link;
        /** Every link of the app to it: the owner's, and a live telecast viewer's. */
        public final Set<Link> links = ConcurrentHashMap.newKeySet();
        /** The account that watches its live view over a viewer's link, as the server's relay tells it. */
        public volatile String viewer;

        Device(String uid) {
            this.uid = uid;
            params.setLabel("");
            params.setVisible((byte) 0);
        }

        /** Whether the app is logged in to it. */
        public boolean isLinked() {
            return link != null;
        }

        public Date clock() {
            return new Date(System.currentTimeMillis() + clockOffset);
        }
    }

    /** One logged-in link of the app to a terminal. */
    public static class Link {
        public final String uid;
        public final Device device;
        private final Socket socket;

        Link(Device device, Socket socket) {
            this.uid = device.uid;
            this.device = device;
            this.socket = socket;
        }

        /** Drops the link, as the dashcam ending it. */
        public void close() throws IOException {
            socket.close();
        }

        /** Sends a message to the app: a reply, or a request of the terminal. */
        public synchronized void send(ReflectiveMessage message) throws IOException {
            NetConnection.writeFrame(socket.getOutputStream(),
                    PacketCodec.messageIdOf(message.getClass()), PacketCodec.encode(message));
        }

        /** Sends a message under the given id: for the messages the codec knows no id of. */
        public synchronized void send(long id, ReflectiveMessage message) throws IOException {
            NetConnection.writeFrame(socket.getOutputStream(), id, PacketCodec.encode(message));
        }
    }

    /** Sends the bytes of one file channel (RDT) the app opened, then closes it. */
    public interface ChannelHandler {
        void serve(Device device, byte channel, Socket socket) throws IOException;
    }

    /** Answers one request; a null answer sends nothing. */
    public interface CommandHandler {
        LongValueMessage handle(Link link, Message2 request);
    }

    private final Map<Long, Class<? extends Message2>> requestTypes = new ConcurrentHashMap<>();
    private final Map<Class<? extends Message2>, CommandHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private volatile ChannelHandler channelHandler;

    public TerminalStandIn() {
        setHandler(EmptyMessageE.class, new CommandHandler() {
            @Override
            public LongValueMessage handle(Link link, Message2 request) {
                return link.device.params;
            }
        });
        setHandler(ObjectRefMessage.class, new CommandHandler() {
            @Override
            public LongValueMessage handle(Link link, Message2 request) {
                Date time = DateTimeFields.toDate(((ObjectRefMessage) request).getPayload());
                link.device.clockOffset = time.getTime() - System.currentTimeMillis();
                link.device.params.setVisible((byte) 1);
                return result(CODE_OK);
            }
        });
        setHandler(NameCodeMessage.class, new CommandHandler() {
            @Override
            public LongValueMessage handle(Link link, Message2 request) {
                StatusRecordMessage reply = new StatusRecordMessage();
                reply.setCount(MONITOR_BLOCK);
                return reply;
            }
        });
        setHandler(ByteCodeMessage.class, new CommandHandler() {
            @Override
            public LongValueMessage handle(Link link, Message2 request) {
                link.device.monitorMode = ((ByteCodeMessage) request).getCode();
                return result(CODE_OK);
            }
        });
        setHandler(EmptyMessageI.class, new CommandHandler() {
            @Override
            public LongValueMessage handle(Link link, Message2 request) {
                link.device.monitorMode = -1;
                return result(CODE_OK);
            }
        });
        setHandler(EmptyMessageH.class, new CommandHandler() {
            @Override
            public LongValueMessage handle(Link link, Message2 request) {
                if (link.device.tfCardFault) {
                    return result(CODE_NO_TF_CARD);
                }
                link.device.photos++;
                return result(CODE_ACCEPT);
            }
        });
        setHandler(EmptyMessageJ.class, new CommandHandler() {
            @Override
            public LongValueMessage handle(Link link, Message2 request) {
                if (link.device.tfCardFault) {
                    return result(CODE_NO_TF_CARD);
                }
                link.device.videos++;
                return result(CODE_ACCEPT);
            }
        });
        setHandler(MultiFieldMessage.class, new CommandHandler() {
            @Override
            public LongValueMessage handle(Link link, Message2 request) {
                MultiFieldMessage turn = (MultiFieldMessage) request;
                // role 1 resets the camera, role 0 turns it to the point tapped
                boolean reset = turn.getRole() == 1;
                boolean inGrid = turn.getFirstValue() <= 320 && turn.getSecondValue() <= 240;
                if (reset || inGrid) {
                    link.device.cameraX = reset ? 160 : turn.getFirstValue();
                    link.device.cameraY = reset ? 120 : turn.getSecondValue();
                }
                ByteStateLongMessage reply = new ByteStateLongMessage();
                reply.setState(reset || inGrid ? (byte) 0 : 1);
                return reply;
            }
        });
        setHandler(PlaceholderMessage.class, new CommandHandler() {
            @Override
            public LongValueMessage handle(Link link, Message2 request) {
                Device device = link.device;
                DetailMessage reply = new DetailMessage();
                boolean fix = device.latitude != 0 || device.longitude != 0;
                reply.setKind(fix ? DetailMessage.KIND_A : DetailMessage.KIND_B);
                reply.setWidth(device.latitude);
                reply.setHeight(device.longitude);
                reply.setTitle(String.format("%tF %<tT", device.clock()));
                return reply;
            }
        });
    }

    /** A dashcam that is online; its clock is not set until the app syncs it. */
    public Device addTerminal(String uid) {
        Device device = new Device(uid);
        devices.put(uid, device);
        return device;
    }

    public Device device(String uid) {
        return devices.get(uid);
    }

    /** The work state of the dashcam, offline for one not added. */
    public byte stateOf(String uid) {
        Device device = devices.get(uid);
        return device != null ? device.workState : STATE_OFFLINE;
    }

    /** Wakes a sleeping dashcam; an offline or unknown one cannot be reached. */
    public boolean wake(String uid) {
        Device device = devices.get(uid);
        if (device == null || device.workState == STATE_OFFLINE) {
            return false;
        }
        if (device.workState == STATE_SLEEPING) {
            device.workState = STATE_AWAKE;
        }
        return true;
    }

    /** Switches the dashcam off: its link to the app drops and it cannot be reached. */
    public void powerOff(String uid) throws IOException {
        Device device = devices.get(uid);
        device.workState = STATE_OFFLINE;
        Link link = device.link;
        if (link != null) {
            link.socket.close();
        }
    }

    /** Sends a request of the terminal to the app on the owner's link; false when it is not logged in. */
    public boolean push(String uid, Message2 request) throws IOException {
        Link link = devices.get(uid).link;
        if (link == null) {
            return false;
        }
        link.send(request);
        return true;
    }

    /** Notices the app of the TF card fault (0x1080) as the dashcam does when its card fails. */
    public boolean pushTfCardFault(String uid, boolean fault) throws IOException {
        devices.get(uid).tfCardFault = fault;
        TripleByteMessage notice = new TripleByteMessage();
        notice.setFirst(FAULT_TF_CARD);
        notice.setSecond(fault ? (byte) 1 : 0);
        return push(uid, notice);
    }

    public CommandHandler setHandler(Class<? extends Message2> type, CommandHandler handler) {
        requestTypes.put(PacketCodec.messageIdOf(type), type);
        return handlers.put(type, handler);
    }

    public void setChannelHandler(ChannelHandler handler) {
        channelHandler = handler;
    }

    /** The generic reply with the given code. */
    public static ResultMessage result(byte code) {
        ResultMessage reply = new ResultMessage();
        reply.setResultCode(code);
        return reply;
    }

    public void start() throws IOException {
        listen(NetConnection.TCP_PORT, "terminal");
    }

    @Override
    protected void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            long[] header = new long[2];
            byte[] payload = NetConnection.readFrame(in, header);
            String uid = new ByteReader(payload).readString(NetConnection.UID_LENGTH);
            Device device = devices.get(uid);
            if (header[0] == NetConnection.MONITOR_ID && device != null && device.link != null) {
                monitor(device, socket);
                return;
            }
            if (header[0] == NetConnection.RDT_ID && device != null && channelHandler != null) {
                channelHandler.serve(device, payload[NetConnection.UID_LENGTH], socket);
                return;
            }
            if (header[0] != NetConnection.LOGIN_ID) {
                socket.close();
                return;
            }
            boolean known = device != null && device.workState >= STATE_AWAKE;
            ByteWriter writer = new ByteWriter();
            writer.write(known ? CODE_OK : CODE_FAIL);
            writer.writeString(known ? device.remoteIp : "", NetConnection.IP_LENGTH);
            NetConnection.writeFrame(socket.getOutputStream(), NetConnection.LOGIN_ID, writer.toByteArray());
            if (!known) {
                socket.close();
                return;
            }
            Link link = new Link(device, socket);
            synchronized (device) {
                if (device.link == null) {
                    device.link = link;
                }
            }
            device.links.add(link);
            try {
                while (running) {
                    payload = NetConnection.readFrame(in, header);
                    LongValueMessage reply = answer(link, header[0], payload);
                    if (reply != null) {
                        link.send(reply);
                    }
                }
            } finally {
                device.links.remove(link);
                if (device.link == link) {
                    device.link = null;
                } else if (device.viewer != null) {
                    // the viewer left: the owner is told (0x1044, naming the viewer)
                    push(device.uid, new ShortTextMessage(device.viewer));
                    device.viewer = null;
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

    /** The live view: its frames (frame), 25 a second, until the app closes it. */
    private void monitor(Device device, Socket socket) throws IOException {
        device.monitors.incrementAndGet();
        try {
            OutputStream out = socket.getOutputStream();
            for (int n = 0; running; n++) {
                byte[] frame = frame(n);
                NetConnection.writeFrame(out, n % KEY_INTERVAL == 0 ? NetConnection.KEY_FRAME : 0, frame);
                device.monitorBytes += frame.length;
                Thread.sleep(40);
            }
        } catch (IOException | InterruptedException ex) {
            Logger.info("terminal stand-in live view ends: %s", ex);
        }
        device.monitors.decrementAndGet();
        socket.close();
    }

    /**
     * Frame n of a live view, made here: an H.264 access unit in its shape only (start code, the
     * NAL header of an IDR slice for a key frame or of another slice), then counting bytes; it
     * shows no picture.
     */
    public static byte[] frame(int n) {
        byte[] frame = new byte[MONITOR_BLOCK];
        frame[3] = 1;
        frame[4] = (byte) (n % KEY_INTERVAL == 0 ? 0x65 : 0x41);
        for (int i = 5; i < frame.length; i++) {
            frame[i] = (byte) (n + i);
        }
        return frame;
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
