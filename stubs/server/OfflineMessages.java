// Part of the stand-in of the app's server (see ServerStandIn): the messages the server keeps for
// each account while its user is away. A run or test leaves a message (keep); the app fetches the
// account's messages (0x04, answered with their list) and then has them dropped (0x05, mode 0).
// Live messages are pushed with ServerStandIn.pushMessage.
package server;

import com.rendalin.lingtong.net.model.LogEntry;
import com.rendalin.lingtong.net.packet2.BareMessage;
import com.rendalin.lingtong.net.packet2.BaseMessage;
import com.rendalin.lingtong.net.packet2.ControlMessage;
import com.rendalin.lingtong.net.packet2.EntryListMessage;
import com.rendalin.lingtong.net.packet2.LongBaseMessage;
import com.rendalin.lingtong.net.packet2.ModeMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OfflineMessages {
    /** Each account's messages not yet dropped, oldest first. */
    private final Map<String, List<LogEntry>> pending = new ConcurrentHashMap<>();
    /** How many of them the account's last fetch handed out: those the drop removes. */
    private final Map<String, Integer> handedOut = new ConcurrentHashMap<>();

    public static OfflineMessages install(ServerStandIn server) {
        final OfflineMessages messages = new OfflineMessages();
        server.setHandler(ControlMessage.class, new ServerStandIn.RequestHandler() {
            @Override
            public LongBaseMessage handle(ServerStandIn.Session session, BaseMessage request) {
                return session.id != 0 ? messages.fetch(session.account)
                        : ServerStandIn.result(ServerStandIn.RESULT_NOT_LOGIN);
            }
        });
        server.setHandler(BareMessage.class, new ServerStandIn.RequestHandler() {
            @Override
            public LongBaseMessage handle(ServerStandIn.Session session, BaseMessage request) {
                return session.id != 0 ? messages.drop(session.account)
                        : ServerStandIn.result(ServerStandIn.RESULT_NOT_LOGIN);
            }
        });
        return messages;
    }

    /** Keeps a message (a LogEntry of that time, type and text) for the account's next fetch. */
    public synchronized void keep(String account, Date time, byte type, String desc) {
        LogEntry entry = new LogEntry();
        entry.setTime(time);
        entry.setType(type);
        entry.setDesc(desc);
        list(account).add(entry);
    }

    /** The number of messages kept for the account. */
    public synchronized int pending(String account) {
        return list(account).size();
    }

    private List<LogEntry> list(String account) {
        pending.putIfAbsent(account, new ArrayList<LogEntry>());
        return pending.get(account);
    }

    private synchronized LongBaseMessage fetch(String account) {
        List<LogEntry> entries = new ArrayList<LogEntry>(list(account));
        handedOut.put(account, entries.size());
        EntryListMessage reply = new EntryListMessage();
        reply.setEntries(entries);
        return reply;
    }

    private synchronized LongBaseMessage drop(String account) {
        Integer count = handedOut.remove(account);
        List<LogEntry> entries = list(account);
        entries.subList(0, count != null ? count : 0).clear();
        return new ModeMessage();
    }
}
