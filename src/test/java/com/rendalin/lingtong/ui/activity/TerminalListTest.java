/*
 * Drives MainActivity under Robolectric against one terminal device and one server account
 * registered through Screens.standIns, and checks the bind list drop-down and what selecting a
 * terminal does in each work state. setUp starts Screens, adds the device, creates the account and
 * binds the device to it; tearDown stops Screens. Each test calls open(), which logs in and only
 * then builds MainActivity, so the screen loads the account's bind list when it starts. A test
 * sets device.workState before open() when the list should show that state, and changes it
 * afterwards when the device should differ from what the list shows.
 */
package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.await;
import static com.rendalin.lingtong.ui.activity.Screens.terminalRow;
import static com.rendalin.lingtong.ui.activity.Screens.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.util.NetClient;
import com.rendalin.lingtong.service.ServiceHub;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProgressDialog;

import terminal.TerminalStandIn;

/**
 * The main screen's terminal list against the stand-ins: the account's bind list in the drop-down,
 * connecting to the terminal selected, and what a terminal that is offline or asleep gets.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalListTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    /**
     * Phone and UID end in 61, apart from the numbers the other test classes register on the same
     * Screens servers.
     */
    private static final String PHONE = "13800000061";
    private static final String UID = "LTDC0000000000000061";
    private final ServiceHub hub = ServiceHub.getInstance();
    private TerminalStandIn.Device device;

    @Before
    public void setUp() throws Exception {
        Screens.start();
        device = Screens.standIns.addDevice(UID, "SN0061", "dashcam-61");
        Screens.standIns.server.addAccount(PHONE, "secret61");
        Screens.standIns.server.bindDevice(PHONE, UID);
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    /**
     * The login has to succeed before MainActivity is built through create, start and resume, so
     * the bind list the screen fetches is this account's.
     */
    private MainActivity open() throws Exception {
        assertTrue(Screens.logIn(PHONE, "secret61"));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the drawable resource that the row's work-state icon background was created from,
     * which is how the tests tell the online, offline and sleeping icons apart.
     */
    private static int stateIcon(View row) {
        return shadowOf(row.findViewById(R.id.iv_main_list_workstate).getBackground()).getCreatedFromResId();
    }

    @Test
    public void selectedTerminalConnects() throws Exception {
        MainActivity main = open();
        // The title bar's right button opens bindPopup, the drop-down with the bind list; row 0 is
        // the single bound device.
        Screens.click(main, R.id.common_titlebar_tv_right);
        assertTrue(main.bindPopup.isShowing());
        View row = terminalRow(main, 0);
        assertEquals("dashcam-61", ((TextView) row.findViewById(R.id.tv_main_list_name)).getText().toString());
        // A bound device's row offers unbinding (解绑), and with workState left alone its icon is
        // the online one.
        assertEquals("解绑", ((TextView) row.findViewById(R.id.tv_main_list_bind)).getText().toString());
        assertEquals(R.drawable.state_online, stateIcon(row));

        // Screens.connect selects row 0 and waits for the connection; the checks below cover the
        // app side (popup closed, device name in the title bar, manager in LOGIN) and the device
        // side (linked, exactly one monitor session).
        assertTrue(Screens.connect(main, 0));

        assertTrue(!main.bindPopup.isShowing());
        assertEquals("dashcam-61", ((TextView) main.findViewById(R.id.common_titlebar_tv_right)).getText().toString());
        assertEquals(NetClient.ConnState.LOGIN, hub.getTerminalManager().getConnState());
        assertTrue(device.isLinked());
        // The monitor request reaches the device after the login, so its count is polled with
        // await rather than read once.
        assertTrue(await(() -> device.monitors.get() == 1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_main_cancel_term).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_video).getVisibility());
    }

    @Test
    public void offlineTerminalIsNotConnected() throws Exception {
        // Set before open() so the list is loaded with the offline state and shows the offline
        // icon.
        device.workState = TerminalStandIn.STATE_OFFLINE;
        MainActivity main = open();
        View row = terminalRow(main, 0);
        assertEquals(R.drawable.state_offline, stateIcon(row));

        Screens.selectAndConnect(main, 0);

        // An offline terminal only gets the 终端不在线 toast: main_video stays visible, unlike the
        // connected case where it is gone, and the device is never linked.
        assertTrue(toasts("终端不在线"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_video).getVisibility());
        assertTrue(!device.isLinked());
    }

    @Test
    public void sleepingTerminalIsWokenThenConnected() throws Exception {
        device.workState = TerminalStandIn.STATE_SLEEPING;
        MainActivity main = open();
        assertEquals(R.drawable.state_sleep, stateIcon(terminalRow(main, 0)));
        Screens.selectAndConnect(main, 0);
        // A sleeping terminal first asks whether to wake it, and only the positive answer sends
        // the wake request.
        assertEquals("是否唤醒终端", shadowOf(Screens.dialog()).getMessage().toString());

        Screens.answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals("正在发送唤醒指令...", shadowOf(main.progressDialog).getMessage().toString());
        assertTrue(toasts("唤醒成功"));
        assertTrue(await(() -> main.findViewById(R.id.rl_surface_view_monitor).getVisibility() == View.VISIBLE));
        assertEquals(TerminalStandIn.STATE_AWAKE, device.workState);
    }

    @Test
    public void wakeWithoutAnswerFailsWhenTheCountdownEnds() throws Exception {
        device.workState = TerminalStandIn.STATE_SLEEPING;
        MainActivity main = open();
        // it loses its signal after the list came: the server cannot wake it and pushes nothing
        device.workState = TerminalStandIn.STATE_OFFLINE;
        Screens.selectAndConnect(main, 0);
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        // Kept in a local because the activity dismisses the dialog before the final check.
        ProgressDialog progress = main.progressDialog;

        // Main-looper time moves only by hand here: after 6 s the progress text has changed to the
        // powering-on message, and 115 s more (121 s in all) take the wait past two minutes, so
        // the failure toast shows and the dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("终端正在开机...", ((ShadowProgressDialog) shadowOf(progress)).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(115));

        assertEquals("唤醒失败，请重新操作", Screens.toastText());
        assertTrue(!progress.isShowing());
        // the wake request still waits out its two minutes: end it
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                // Only threads that have a WaitTermStateTask frame on their stack are interrupted,
                // which ends the blocked wake request and leaves every other thread alone.
                if (frame.getClassName().endsWith("WaitTermStateTask")) {
                    thread.getKey().interrupt();
                }
            }
        }
    }
}
