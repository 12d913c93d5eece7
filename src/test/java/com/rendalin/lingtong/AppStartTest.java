package com.rendalin.lingtong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rendalin.lingtong.net.util.NetClient;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.UserStatusEvent;
import com.rendalin.lingtong.service.user.UserState;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.StandIns;

/**
 * The welcome screen's login after App.onCreate, against the server stand-in on loopback.
 * ServiceHub is one per JVM: the first App.onCreate of the run starts it and later tests get the
 * same hub. So each test makes the account state it needs and runs the hub's restore step
 * (ConfigStore.init, which startAll runs) before the login, as a new start of the app would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    private static final String ACCOUNT = "13800000001";
    private static final String PASSWORD = "secret1";

    private final BlockingQueue<UserState> states = new LinkedBlockingQueue<>();
    private StandIns standIns;
    private ServiceHub hub;

    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
        hub = ServiceHub.getInstance();
        hub.registerProcessor(UserStatusEvent.class, new EventProcessor() {
            @Override
            public void handle(Message2 event) {
                states.add(((UserStatusEvent) event).getStatus());
            }

            @Override
            public Class<? extends Message2> getEventClass() {
                return UserStatusEvent.class;
            }
        });
    }

    @After
    public void tearDown() {
        hub.unregisterProcessor(UserStatusEvent.class);
        hub.resetConnection();
        standIns.stop();
    }

    private UserState nextState() throws InterruptedException {
        return states.poll(15, TimeUnit.SECONDS);
    }

    @Test
    public void savedAccountLogsInAndGoesOnline() throws Exception {
        assertTrue(hub.getEventBus().isRunning());
        standIns.server.addAccount(ACCOUNT, PASSWORD);
        // an earlier run: the login screen's login saves the account
        hub.login(ACCOUNT, PASSWORD);
        assertEquals(UserState.ONLINE, nextState());
        hub.getConfigManager().init();

        hub.getConfigManager().login();

        assertEquals(UserState.OFFLINE, nextState());
        assertEquals(UserState.ONLINE, nextState());
        assertEquals(NetClient.ConnState.LOGIN, hub.getEventBus().getState());
    }

    @Test
    public void noSavedAccountGoesToLogin() throws Exception {
        assertTrue(hub.getEventBus().isRunning());
        hub.getSessionManager().clearSavedUsername();
        hub.getConfigManager().init();

        hub.getConfigManager().login();

        assertEquals(UserState.UNKNOWN, nextState());
        assertEquals(NetClient.ConnState.DIS_START, hub.getEventBus().getState());
    }
}
