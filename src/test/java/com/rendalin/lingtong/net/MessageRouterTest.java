package com.rendalin.lingtong.net;

import static org.junit.Assert.assertEquals;


import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.net.util.NetClient;
import com.rendalin.lingtong.net.util.StateListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.StandIns;

/**
 * Logs in to the server stand-in on loopback (the manifest's SERVER_URL is 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRouterTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    private final BlockingQueue<StateListener.StateEvent> events = new LinkedBlockingQueue<>();
    private StandIns standIns;
    private MessageRouter router;

    private MessageRouter startRouter() {
        router = new MessageRouter();
        router.setStateListener(new StateListener() {
            @Override
            public void onEvent(StateEvent event) {
                events.add(event);
            }
        });
        router.start();
        return router;
    }

    private StateListener.StateEvent nextEvent() throws InterruptedException {
        return events.poll(15, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        if (router != null) {
            router.stop();
        }
        if (standIns != null) {
            standIns.stop();
        }
    }

    @Test
    public void rightPasswordLogsIn() throws Exception {
        standIns = StandIns.start();
        standIns.server.addAccount("13800000001", "secret1");

        startRouter().login("13800000001", "secret1");

        assertEquals(StateListener.StateEvent.LOGIN_SUCCEED, nextEvent());
        assertEquals(NetClient.ConnState.LOGIN, router.getState());
    }

    @Test
    public void wrongPasswordIsRejected() throws Exception {
        standIns = StandIns.start();
        standIns.server.addAccount("13800000001", "secret1");

        startRouter().login("13800000001", "secret2");

        assertEquals(StateListener.StateEvent.LOGIN_REJECT, nextEvent());
        assertEquals(NetClient.ConnState.DIS_START, router.getState());
    }

    @Test
    public void noServerGivesNoResponse() throws Exception {
        startRouter().login("13800000001", "secret1");

        assertEquals(StateListener.StateEvent.LOGIN_NO_RSP, nextEvent());
        assertEquals(NetClient.ConnState.DIS_START, router.getState());
    }

    @Test
    public void kickedSessionEndsKicked() throws Exception {
        standIns = StandIns.start();
        standIns.server.addAccount("13800000001", "secret1");
        startRouter().login("13800000001", "secret1");
        assertEquals(StateListener.StateEvent.LOGIN_SUCCEED, nextEvent());

        assertEquals(1, standIns.server.kick("13800000001"));

        assertEquals(StateListener.StateEvent.KICKED, nextEvent());
        assertEquals(NetClient.ConnState.KICKED, router.getState());
    }
}
