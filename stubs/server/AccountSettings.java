// Part of the server stand-in (see ServerStandIn): the account settings requests. It changes the
// user info the server keeps per account (nickname 0x16, gender 0x1A, message-notification switch
// 0x1B, live-invitation switch 0x1C; 0x18 returns them), keeps the portrait uploaded over TCP
// (0x15; 0x19 returns it), answers the data-flow rows of a dashcam (0x48) from the rows it was
// given (addFlow), and keeps the feedback it received (0x47).
package server;

import com.rendalin.lingtong.net.packet2.BaseMessage;
import com.rendalin.lingtong.net.packet2.ByteMessage;
import com.rendalin.lingtong.net.packet2.CodeMessage;
import com.rendalin.lingtong.net.packet2.DescribedStatusRecord;
import com.rendalin.lingtong.net.packet2.ItemListMessage;
import com.rendalin.lingtong.net.packet2.LongBaseMessage;
import com.rendalin.lingtong.net.packet2.NamedMessage;
import com.rendalin.lingtong.net.packet2.ObjectMessage;
import com.rendalin.lingtong.net.packet2.StringMessage;
import com.rendalin.lingtong.net.packet2.TextRecord;
import com.rendalin.lingtong.net.packet2.VersionRecord;
import com.rendalin.lingtong.service.DeviceSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountSettings {
    private final ServerStandIn server;
    /** The data-flow plans of each dashcam, by its name (serial). */
    private final Map<String, List<DeviceSettings>> flows = new ConcurrentHashMap<>();
    /** The feedback received, oldest first. */
    public final List<NamedMessage> feedback = new CopyOnWriteArrayList<>();

    private AccountSettings(ServerStandIn server) {
        this.server = server;
    }

    public static AccountSettings install(ServerStandIn server) {
        final AccountSettings settings = new AccountSettings(server);
        server.setHandler(StringMessage.class, settings.profileChange("text", "description"));
        server.setHandler(CodeMessage.class, settings.profileChange("code", "priority"));
        server.setHandler(VersionRecord.class, settings.profileChange("version", "level"));
        server.setHandler(ByteMessage.class, settings.profileChange("value", "count3"));
        server.setHandler(ObjectMessage.class, new ServerStandIn.RequestHandler() {
            @Override
            public LongBaseMessage handle(ServerStandIn.Session session, BaseMessage request) {
                if (session.id == 0) {
                    return ServerStandIn.result(ServerStandIn.RESULT_NOT_LOGIN);
                }
                server.setPortrait(session.account, ((ObjectMessage) request).getPayload());
                return ServerStandIn.result(ServerStandIn.RESULT_OK);
            }
        });
        server.setHandler(NamedMessage.class, new ServerStandIn.RequestHandler() {
            @Override
            public LongBaseMessage handle(ServerStandIn.Session session, BaseMessage request) {
                if (session.id == 0) {
                    return ServerStandIn.result(ServerStandIn.RESULT_NOT_LOGIN);
                }
                settings.feedback.add((NamedMessage) request);
                return ServerStandIn.result(ServerStandIn.RESULT_OK);
            }
        });
        server.setHandler(TextRecord.class, new ServerStandIn.RequestHandler() {
            @Override
            public LongBaseMessage handle(ServerStandIn.Session session, BaseMessage request) {
                if (session.id == 0) {
                    return ServerStandIn.result(ServerStandIn.RESULT_NOT_LOGIN);
                }
                List<DeviceSettings> rows = settings.flows.get(ServerStandIn.field(request, "text"));
                ItemListMessage reply = new ItemListMessage();
                reply.setItems(rows != null ? rows : new ArrayList<DeviceSettings>());
                return reply;
            }
        });
        return settings;
    }

    /**
     * A request whose value (its field of that name) becomes the named field of the account's user
     * info; the generic reply, result 0.
     */
    private ServerStandIn.RequestHandler profileChange(final String value, final String field) {
        return new ServerStandIn.RequestHandler() {
            @Override
            public LongBaseMessage handle(ServerStandIn.Session session, BaseMessage request) {
                if (session.id == 0) {
                    return ServerStandIn.result(ServerStandIn.RESULT_NOT_LOGIN);
                }
                DescribedStatusRecord profile = server.profileOf(session.account);
                ServerStandIn.set(profile, field, ServerStandIn.field(request, value));
                return ServerStandIn.result(ServerStandIn.RESULT_OK);
            }
        };
    }

    /** A data-flow plan of the dashcam of that name: total and used KB, valid until (epoch s). */
    public void addFlow(String terminalName, String plan, int total, int used, int validUntil) {
        DeviceSettings row = new DeviceSettings();
        row.setDeviceName(plan);
        row.setMode(total);
        row.setSpeed(used);
        row.setTimeout(validUntil);
        flows.computeIfAbsent(terminalName, k -> new CopyOnWriteArrayList<DeviceSettings>()).add(row);
    }
}
