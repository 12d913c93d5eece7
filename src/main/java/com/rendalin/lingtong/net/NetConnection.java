package com.rendalin.lingtong.net;

import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.rendalin.lingtong.App;
import com.rendalin.lingtong.avcodec.VideoDecoder;
import com.rendalin.lingtong.net.message.LongValueMessage;
import com.rendalin.lingtong.net.message.Message2;
import com.rendalin.lingtong.net.message.ReflectiveMessage;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.util.ByteReader;
import com.rendalin.lingtong.net.util.ByteWriter;
import com.rendalin.lingtong.net.util.FlagListener;
import com.rendalin.lingtong.net.util.NetClient;
import com.rendalin.lingtong.net.util.PacketCodec;
import com.rendalin.lingtong.net.util.StateListener;
import com.rendalin.lingtong.ui.util.CommonUtils;
import com.rendalin.lingtong.util.Logger;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Timer;

/**
 * The link to one terminal, addressed by its UID. The terminal is reached over TCP at the host of
 * the manifest meta-data TERMINAL_URL, port TCP_PORT. Every frame is u32 id, u32 payload length,
 * payload (little-endian, as PacketCodec writes):
 * <ul>
 * <li>LOGIN_ID: app to terminal, payload uid(21); reply LOGIN_ID, payload u8 result (0 = ok) and
 * remoteIp(16), the terminal's address for FTP or "" when it offers none;</li>
 * <li>a message id of PacketCodec: the payload is PacketCodec.encode of that terminal message;</li>
 * <li>RDT_ID and MONITOR_ID open a second TCP connection each: payload uid(21) and, for RDT, the
 * channel byte; the terminal then sends the raw bytes of that channel and closes, or, for
 * MONITOR, the live view's encoded frames, each whole in a frame whose id is KEY_FRAME for a key
 * frame and 0 for another.</li>
 * </ul>
 * Call login once; a new login takes a new NetConnection.
 */
public class NetConnection extends NetClient {
    public static final int TCP_PORT = 13260;
    public static final int CONNECT_TIMEOUT = 3000;
    public static final long LOGIN_ID = 0;
    public static final long RDT_ID = 1;
    public static final long MONITOR_ID = 2;
    public static final long KEY_FRAME = 1;
    public static final int UID_LENGTH = 21;
    public static final int IP_LENGTH = 16;
    /** Read timeouts a frame's rest may meet before the frame counts as cut off. */
    private static final int FRAME_STALLS = 3;
    private static final String URL_META_DATA_TAG = "TERMINAL_URL";

    /**
     * Guards refCount of every connection.
     */
    public static final Object REF_LOCK = new Object();
    private static String host = null;

    int refCount = 0;
    private final String uid;
    private Socket socket = null;
    private String remoteIp = "";
    private Socket monitorSocket = null;

    /**
     * Reads the terminal's host from the manifest; until then, and after release, a login gets
     * no reply.
     */
    public static void initialize() {
        host = CommonUtils.getMetaData(App.getAppContext(), URL_META_DATA_TAG);
    }

    public static void release() {
        host = null;
    }

    public NetConnection(String uid) {
        this.uid = uid;
        state = ConnState.DIS_START;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Takes a reference on the link. Call it under REF_LOCK.
     */
    public void addRef() {
        refCount++;
    }

    /**
     * Drops a reference. Call it under REF_LOCK. When none is left, the link closes after delayMs
     * unless a reference is taken again meanwhile (IdleCloseTask).
     */
    public void dropRef(long delayMs) {
        if (--refCount == 0) {
            new Timer().schedule(new IdleCloseTask(this), delayMs);
        }
    }

    /**
     * Starts the connection's threads and logs in on a thread of its own. The result comes as a
     * LOGIN_SUCCEED, LOGIN_REJECT or LOGIN_NO_RSP event; waitForLogin waits for it.
     */
    public void login() {
        state = ConnState.DIS_LOGIN;
        startThreads();
        new Thread() {
            @Override
            public void run() {
                StateListener.StateEvent event = doLogin();
                state = (event == StateListener.StateEvent.LOGIN_SUCCEED)
                        ? ConnState.LOGIN : ConnState.DIS_START;
                emitEvent(event);
            }
        }.start();
    }

    private StateListener.StateEvent doLogin() {
        Socket s = null;
        try {
            s = openSocket();
            ByteWriter writer = new ByteWriter();
            writer.writeString(uid, UID_LENGTH);
            writeFrame(s.getOutputStream(), LOGIN_ID, writer.toByteArray());
            long[] header = new long[2];
            byte[] payload = readFrame(s.getInputStream(), header);
            ByteReader reader = new ByteReader(payload);
            if (header[0] != LOGIN_ID || reader.readByte() != 0) {
                s.close();
                return StateListener.StateEvent.LOGIN_REJECT;
            }
            remoteIp = reader.readString(IP_LENGTH);
            s.setSoTimeout(WAIT_TIMEOUT_MS);
            socket = s;
            setPaused(true);
            return StateListener.StateEvent.LOGIN_SUCCEED;
        } catch (Exception ex) {
            Logger.info("login to terminal(%s) fail: %s", uid, ex);
            closeQuietly(s);
            return StateListener.StateEvent.LOGIN_NO_RSP;
        }
    }

    private Socket openSocket() throws IOException {
        if (host == null) {
            throw new IOException("terminal link is not initialized");
        }
        Socket s = new Socket();
        s.connect(new InetSocketAddress(host, TCP_PORT), CONNECT_TIMEOUT);
        s.setSoTimeout(CONNECT_TIMEOUT);
        return s;
    }

    /**
     * Writes one frame: u32 id, u32 payload length, payload.
     */
    public static void writeFrame(OutputStream out, long id, byte[] payload) throws IOException {
        ByteWriter writer = new ByteWriter();
        writer.writeUnsignedInt(id);
        writer.writeUnsignedInt(payload.length);
        writer.write(payload);
        out.write(writer.toByteArray());
        out.flush();
    }

    /**
     * Reads one frame and returns its payload; header gets the id and the length. A timeout
     * before the first byte throws SocketTimeoutException and consumes nothing; after it, timeouts
     * are waited out, and the FRAME_STALLS-th throws a plain IOException.
     */
    public static byte[] readFrame(InputStream in, long[] header) throws IOException {
        DataInputStream din = new DataInputStream(in);
        byte[] head = new byte[8];
        int first = din.read();
        if (first < 0) {
            throw new EOFException();
        }
        head[0] = (byte) first;
        readRest(din, head, 1, 7);
        ByteReader reader = new ByteReader(head);
        header[0] = reader.readUnsignedInt();
        header[1] = reader.readUnsignedInt();
        byte[] payload = new byte[(int) header[1]];
        readRest(din, payload, 0, payload.length);
        return payload;
    }

    private static void readRest(InputStream in, byte[] b, int off, int len) throws IOException {
        int stalls = 0;
        while (len > 0) {
            int n;
            try {
                n = in.read(b, off, len);
            } catch (SocketTimeoutException ex) {
                if (++stalls == FRAME_STALLS) {
                    throw new IOException("frame cut off", ex);
                }
                continue;
            }
            if (n < 0) {
                throw new EOFException();
            }
            off += n;
            len -= n;
        }
    }

    @Override
    public synchronized boolean sendPacket(Packet msg) {
        Socket s = socket;
        if (s == null || !(msg instanceof ReflectiveMessage)) {
            Logger.info("not connected, cancel sending message %s", msg);
            return false;
        }
        ReflectiveMessage message = (ReflectiveMessage) msg;
        long msgId = PacketCodec.messageIdOf(message.getClass());
        byte[] payload = PacketCodec.encode(message);
        Logger.info("send msg: %s", message.toString());
        if (payload == null) {
            return false;
        }
        try {
            writeFrame(s.getOutputStream(), msgId, payload);
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public Packet receivePacket(long timeout) {
        Socket s = socket;
        if (s == null) {
            return null;
        }
        try {
            long[] header = new long[2];
            byte[] payload = readFrame(s.getInputStream(), header);
            return PacketCodec.decodeMessage(header[0], payload, 0, payload.length);
        } catch (SocketTimeoutException ex) {
            return null;
        } catch (IOException ex) {
            // The terminal closed the link or it broke: the connection goes offline.
            closeQuietly(s);
            socket = null;
            setPaused(false);
            if (state == ConnState.LOGIN) {
                state = ConnState.OFFLINE;
                emitEvent(StateListener.StateEvent.GO_OFFLINE);
            }
            return null;
        }
    }

    /**
     * Answers a request of the terminal: the reply carries the request's timestamp.
     */
    public boolean reply(Message2 req, LongValueMessage rsp) {
        rsp.setValue(req.getTimestamp());
        return sendPacket(rsp);
    }

    @Override
    public ConnState getState() {
        return state;
    }

    /**
     * Stops reading from the terminal until resume; requests are not sent meanwhile.
     */
    public void pause() {
        setPaused(false);
    }

    public void resume() {
        setPaused(socket != null);
    }

    public boolean isRemoteIpOk() {
        return !TextUtils.isEmpty(remoteIp);
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public RdtChannel openRdtChannel(byte channel) {
        return new RdtChannel(channel);
    }

    /**
     * A file transfer channel: a TCP connection of its own that carries the channel's bytes.
     */
    public class RdtChannel {
        private final byte channel;
        private Socket channelSocket = null;

        RdtChannel(byte channel) {
            this.channel = channel;
        }

        public boolean open() {
            try {
                channelSocket = openSocket();
                ByteWriter writer = new ByteWriter();
                writer.writeString(uid, UID_LENGTH);
                writer.write(channel);
                writeFrame(channelSocket.getOutputStream(), RDT_ID, writer.toByteArray());
                return true;
            } catch (IOException ex) {
                ex.printStackTrace();
                close();
                return false;
            }
        }

        public InputStream getInputStream() throws IOException {
            return channelSocket.getInputStream();
        }

        public void close() {
            closeQuietly(channelSocket);
        }
    }

    /**
     * Opens the terminal's live stream and reads its frames on a thread of its own, each handed to
     * a VideoDecoder that renders to surface (its format for the dashcam's Wi-Fi when the link
     * runs there); listener learns when the stream starts (true) and ends (false), and the decoder
     * stops with the stream. size, the two orientation flags and options go unused.
     */
    public boolean startMonitor(SurfaceHolder surface, int size, boolean portrait, boolean rotate,
                                Object options, final FlagListener listener) {
        stopStream();
        final VideoDecoder decoder = new VideoDecoder(surface.getSurface(), isRemoteIpOk());
        Socket opened = null;
        try {
            final Socket s = openSocket();
            opened = s;
            ByteWriter writer = new ByteWriter();
            writer.writeString(uid, UID_LENGTH);
            writeFrame(s.getOutputStream(), MONITOR_ID, writer.toByteArray());
            s.setSoTimeout(0);
            monitorSocket = s;
            new Thread() {
                @Override
                public void run() {
                    boolean flowing = false;
                    long[] header = new long[2];
                    try {
                        InputStream in = s.getInputStream();
                        while (true) {
                            byte[] frame = readFrame(in, header);
                            if (!flowing && listener != null) {
                                flowing = true;
                                listener.onChanged(true);
                            }
                            decoder.decode(frame, 0, frame.length, header[0] == KEY_FRAME);
                        }
                    } catch (IOException ex) {
                        Logger.info("monitor stream of %s ends: %s", uid, ex);
                    }
                    closeQuietly(s);
                    if (listener != null) {
                        listener.onChanged(false);
                    }
                    decoder.stop();
                }
            }.start();
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            closeQuietly(opened);
            decoder.stop();
            return false;
        }
    }

    public void stopStream() {
        closeQuietly(monitorSocket);
        monitorSocket = null;
    }

    /**
     * Ends the link: the threads stop, the sockets close, and the state goes back to DIS_START.
     */
    public void close() {
        stop();
        closeQuietly(socket);
        socket = null;
        stopStream();
        state = ConnState.DIS_START;
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
