package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.NetConnection;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.packet2.AccountPairMessage;
import com.rendalin.lingtong.net.packet2.ConfigMessage;
import com.rendalin.lingtong.net.packet2.FlagRecord;
import com.rendalin.lingtong.net.packet2.NicknameRecord;
import com.rendalin.lingtong.net.packet2.ProfileMessage;
import com.rendalin.lingtong.net.packet2.ProfileRecord;
import com.rendalin.lingtong.net.util.NetClient;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The other phone of a live telecast: a second client of the server stand-in on the app's own
 * MessageRouter, and of the dashcam stand-in on its NetConnection. It keeps what the server
 * passes on to it (an offer 0x41, a request to watch 0x43, a viewer's outcome 0x45).
 */
class OtherPhone {
    private final MessageRouter router = new MessageRouter();
    private final BlockingQueue<Packet> received = new LinkedBlockingQueue<>();

    OtherPhone(String account, String password) throws InterruptedException {
        router.registerHandler(ProfileMessage.class, received::add);
        router.registerHandler(AccountPairMessage.class, received::add);
        router.registerHandler(ConfigMessage.class, received::add);
        router.start();
        router.login(account, password);
        for (int i = 0; i < 100 && router.getState() != NetClient.ConnState.LOGIN; i++) {
            Thread.sleep(50);
        }
    }

    /** What the server passed on next; null when nothing came within 10 s. */
    <T extends Packet> T next(Class<T> type) throws InterruptedException {
        return type.cast(received.poll(10, TimeUnit.SECONDS));
    }

    /** Offers the live view of its dashcam to the viewer (kind 0), or refuses it (kind 1). */
    void offer(String viewer, String uid, byte kind) {
        ProfileRecord offer = new ProfileRecord();
        offer.setNickname(viewer);
        offer.setAddress(uid);
        offer.setKind(kind);
        router.sendRequest(offer);
    }

    /** Asks to watch the account's live telecast. */
    void join(String account) {
        NicknameRecord join = new NicknameRecord();
        join.setNickname(account);
        router.sendRequest(join);
    }

    /** Answers an offer: 0 watching, 4 refused. */
    void answer(byte outcome) {
        FlagRecord answer = new FlagRecord();
        answer.setFlag(outcome);
        router.sendRequest(answer);
    }

    /** Its link to a dashcam, logged in. */
    static NetConnection link(String uid) {
        NetConnection link = new NetConnection(uid);
        link.login();
        link.waitForLogin(3000);
        return link;
    }

    void stop() {
        router.stop();
    }
}
