// Part of the stand-in of the app's server (see ServerStandIn): the live telecast relay between
// two phones. A viewer's request to watch an account (0x42) is answered with that account's
// nickname and passed on to it (0x43, with the viewer's account and nickname); a broadcaster's
// offer of its dashcam's live view (0x40: the viewer, the dashcam's id, kind 0; kind 1 refuses a
// request) is answered with the viewer's nickname and passed on to the viewer (0x41, with the
// broadcaster's account, nickname and dashcam); the viewer's outcome (0x44: 0 watching, else why
// not) is answered and passed on to the broadcaster of the offer it answers (0x45), and a viewer
// who watches is made known to the dashcam (ServerStandIn.DeviceLink.watching). Result 1 for
// an account the server does not know, 2 for one not logged in, 0x14 for an outcome with no offer.
package server;

import com.rendalin.lingtong.net.packet2.AccountPairMessage;
import com.rendalin.lingtong.net.packet2.BaseMessage;
import com.rendalin.lingtong.net.packet2.ConfigMessage;
import com.rendalin.lingtong.net.packet2.DescribedStatusRecord;
import com.rendalin.lingtong.net.packet2.FlagRecord;
import com.rendalin.lingtong.net.packet2.LevelMessage;
import com.rendalin.lingtong.net.packet2.LongBaseMessage;
import com.rendalin.lingtong.net.packet2.NicknameRecord;
import com.rendalin.lingtong.net.packet2.PrioritizedDescriptionMessage;
import com.rendalin.lingtong.net.packet2.ProfileMessage;
import com.rendalin.lingtong.net.packet2.ProfileRecord;
import com.rendalin.lingtong.net.packet2.StatusNoteMessage;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiveTelecastRelay {
    public static final byte USER_NOT_EXIST = 1;
    public static final byte USER_OFFLINE = 2;
    public static final byte LIVE_NOT_EXIST = 0x14;

    private final ServerStandIn server;
    /** The broadcaster whose offer (0x40, kind 0) each viewer has not answered yet. */
    private final Map<String, String> offers = new ConcurrentHashMap<>();
    /** The dashcam of each such offer. */
    private final Map<String, String> offeredDevices = new ConcurrentHashMap<>();

    private LiveTelecastRelay(ServerStandIn server) {
        this.server = server;
    }

    public static LiveTelecastRelay install(ServerStandIn server) {
        final LiveTelecastRelay relay = new LiveTelecastRelay(server);
        server.setHandler(NicknameRecord.class, new ServerStandIn.RequestHandler() {
            @Override
            public LongBaseMessage handle(ServerStandIn.Session session, BaseMessage request) {
                return session.id != 0 ? relay.join(session.account, (NicknameRecord) request)
                        : ServerStandIn.result(ServerStandIn.RESULT_NOT_LOGIN);
            }
        });
        server.setHandler(ProfileRecord.class, new ServerStandIn.RequestHandler() {
            @Override
            public LongBaseMessage handle(ServerStandIn.Session session, BaseMessage request) {
                return session.id != 0 ? relay.offer(session.account, (ProfileRecord) request)
                        : ServerStandIn.result(ServerStandIn.RESULT_NOT_LOGIN);
            }
        });
        server.setHandler(FlagRecord.class, new ServerStandIn.RequestHandler() {
            @Override
            public LongBaseMessage handle(ServerStandIn.Session session, BaseMessage request) {
                return session.id != 0 ? relay.answer(session.account, (FlagRecord) request)
                        : ServerStandIn.result(ServerStandIn.RESULT_NOT_LOGIN);
            }
        });
        return relay;
    }

    private String nickname(String account) {
        return server.profileOf(account).getDescription();
    }

    /** Pushes the message to the account: 0 once pushed, or why it cannot be. */
    private byte pass(String account, BaseMessage push) {
        if (account == null || server.profileOf(account) == null) {
            return USER_NOT_EXIST;
        }
        try {
            return server.push(account, push) ? 0 : USER_OFFLINE;
        } catch (IOException ex) {
            return USER_OFFLINE;
        }
    }

    /** 0x42 of the viewer: the broadcaster it names is asked (0x43). */
    private LongBaseMessage join(String viewer, NicknameRecord request) {
        String broadcaster = request.getNickname();
        StatusNoteMessage reply = new StatusNoteMessage();
        byte status = pass(broadcaster, new AccountPairMessage(viewer, nickname(viewer)));
        ServerStandIn.set(reply, "status", status);
        ServerStandIn.set(reply, "note", status == 0 ? nickname(broadcaster) : "");
        return reply;
    }

    /** 0x40 of the broadcaster: the viewer it names gets the offer (0x41). */
    private LongBaseMessage offer(String broadcaster, ProfileRecord request) {
        String viewer = request.getNickname();
        ProfileMessage push = new ProfileMessage();
        push.setNickname(broadcaster);
        push.setSignature(nickname(broadcaster));
        push.setRegion(request.getAddress());
        push.setLevel(request.getKind());
        byte status = pass(viewer, push);
        if (status == 0 && request.getKind() == 0) {
            offers.put(viewer, broadcaster);
            offeredDevices.put(viewer, request.getAddress());
        }
        PrioritizedDescriptionMessage reply = new PrioritizedDescriptionMessage();
        ServerStandIn.set(reply, "priority", status);
        ServerStandIn.set(reply, "description", status == 0 ? nickname(viewer) : "");
        return reply;
    }

    /** 0x44 of the viewer: its outcome goes to the broadcaster of the offer (0x45). */
    private LongBaseMessage answer(String viewer, FlagRecord request) {
        String broadcaster = offers.remove(viewer);
        String uid = offeredDevices.remove(viewer);
        if (broadcaster != null && request.getFlag() == 0) {
            server.watching(uid, viewer);
        }
        ConfigMessage push = new ConfigMessage(request.getFlag());
        push.setName(viewer);
        LevelMessage reply = new LevelMessage();
        ServerStandIn.set(reply, "level", broadcaster != null ? pass(broadcaster, push) : LIVE_NOT_EXIST);
        return reply;
    }
}
