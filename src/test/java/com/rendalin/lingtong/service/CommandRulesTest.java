package com.rendalin.lingtong.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.App;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.model.UserState;
import com.rendalin.lingtong.service.condition.ConditionResult;
import com.rendalin.lingtong.service.condition.Conditions;
import com.rendalin.lingtong.service.result.AckF;
import com.rendalin.lingtong.service.result.LoginResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.StandIns;

/**
 * Rules the commands rest on: the conditions that gate them and the result codes they report.
 * The hub is the one App.onCreate started for this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandRulesTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    private static final String UID = "TERM0000000000000001";

    private StandIns standIns;
    private ServiceHub hub;

    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
        hub = ServiceHub.getInstance();
    }

    @After
    public void tearDown() {
        hub.resetConnection();
        standIns.stop();
    }

    @Test
    public void noSelectedTerminalBlocksTerminalCommand() {
        hub.selectTerm(-1);

        ConditionResult result = Conditions.getInstance().selectBindWifiConnectDetail();

        assertFalse(result.isAllowed());
        assertEquals(App.getAppContext().getString(R.string.select_bind_term), result.getReason());
    }

    @Test
    public void resultCodeComesFromTheReply() throws Exception {
        AckF noLink = hub.setMute(true);
        assertEquals(BaseResponse.CODE_NO_RESPONSE, noLink.getCode());
        assertEquals("no response", noLink.getDescription());

        // a bound terminal of the account, selected and logged in to
        standIns.terminal.addTerminal(UID);
        hub.getSessionManager().createAccount("13800000001", "secret1");
        UserState bound = new UserState();
        bound.setUid(UID);
        List<UserState> bindList = new ArrayList<UserState>();
        bindList.add(bound);
        hub.getLoginSession().setBindList(bindList);
        hub.getTerminalManager().refresh();
        hub.selectTerm(0);
        assertTrue(hub.getConnection().waitForLogin(5000));

        // the generic reply: the dashcam stand-in has no handler for the mute request (0x103A)
        AckF answered = hub.setMute(true);
        assertEquals(DeviceResponse.CODE_FAIL, answered.getCode());
        assertEquals("fail", answered.getDescription());

        // the server's generic reply: the stand-in has no handler for this request
        LoginResult serverAnswer = hub.getParam("808");
        assertEquals(ServiceResponse.CODE_PARAM_ERROR, serverAnswer.getCode());
        assertEquals("param error", serverAnswer.getDescription());
    }
}
