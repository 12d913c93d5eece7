package com.rendalin.lingtong.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.net.message.CompositeLongMessage;
import com.rendalin.lingtong.net.message.EmptyMessageE;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.util.NetClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.StandIns;

/**
 * Connects to the dashcam stand-in on loopback (the manifest's TERMINAL_URL is 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class NetConnectionTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    private StandIns standIns;
    private NetConnection connection;

    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
        standIns.terminal.addTerminal("TERM0000000000000001");
    }

    @After
    public void tearDown() {
        if (connection != null) {
            connection.close();
        }
        standIns.stop();
    }

    @Test
    public void knownUidLogsInAndGetsReplies() {
        connection = new NetConnection("TERM0000000000000001");
        connection.login();

        assertTrue(connection.waitForLogin(5000));
        Packet reply = connection.sendRequest(new EmptyMessageE());
        assertTrue(reply instanceof CompositeLongMessage);
        assertFalse(connection.isRemoteIpOk());
    }

    @Test
    public void unknownUidIsRejected() {
        connection = new NetConnection("TERM0000000000000002");
        connection.login();

        assertFalse(connection.waitForLogin(5000));
        assertEquals(NetClient.ConnState.DIS_START, connection.getState());
    }
}
