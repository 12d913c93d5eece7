/*
 * Exercises SettingByTerminalActivity and the editing screens it starts, against a dashcam device
 * registered through Screens.standIns whose parameters setUp fixes before logging in. open()
 * connects to the dashcam from MainActivity, builds the overview and waits until its nickname is
 * filled in. tap() clicks an overview entry and returns the intent of the screen it would start,
 * screen() builds that screen from the intent, and back() hands the finished screen's result to
 * the overview, repeating the round trip Android would make. Tests then check both the toast and
 * the parameter stored on the device, and powerOff() makes the next request fail.
 */
package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.await;
import static com.rendalin.lingtong.ui.activity.Screens.click;
import static com.rendalin.lingtong.ui.activity.Screens.toasts;
import static com.rendalin.lingtong.ui.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.util.NetClient;
import com.rendalin.lingtong.service.FaultType;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.action.MatchRcWaitAction;
import com.rendalin.lingtong.service.config.PriorityConfig;
import com.rendalin.lingtong.ui.view.SwitchView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import terminal.RecordFiles;
import terminal.TerminalStandIn;

/**
 * The dashcam's settings (SettingByTerminalActivity and the screens it opens), against the
 * dashcam stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalSettingsTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    private static final String PHONE = "13800000070";
    private static final String UID = "LTDC0000000000000070";
    private TerminalStandIn.Device device;
    private MainActivity main;
    private ActivityController<SettingByTerminalActivity> controller;
    private SettingByTerminalActivity overview;

    @Before
    public void setUp() throws Exception {
        Screens.start();
        device = Screens.standIns.addDevice(UID, "SN0070", "dashcam-70");
        // Starting values the overview is checked against: serial 120 s shows as 2分钟, slot 10 as
        // 10分钟, locked 2 as high sensitivity, channel 30 as seek progress 70, and level 1 as
        // recorded audio on.
        device.params.setSerial(120);
        device.params.setSlot((byte) 10);
        device.params.setChannel((byte) 30);
        device.params.setLevel((byte) 1);
        device.params.setLocked((byte) 2);
        Screens.standIns.server.addAccount(PHONE, "secret70");
        Screens.standIns.server.bindDevice(PHONE, UID);
        assertTrue(Screens.logIn(PHONE, "secret70"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // pairingTimesOut lowers this static timeout to 500 ms; setting it back to 20000 ms keeps
        // later tests in the process at the 20-second pairing countdown that remoteControlIsPaired
        // reads.
        MatchRcWaitAction.waitTimeoutMs = 20000;
        Screens.stop();
    }

    /** Connects to the dashcam on the main screen and opens its settings; true once they show. */
    private boolean open() throws Exception {
        assertTrue(Screens.connect(main, 0));
        controller = Robolectric.buildActivity(SettingByTerminalActivity.class).setup();
        overview = controller.get();
        // The nickname appears only after the dashcam answers the parameter query, so it marks the
        // point where the overview shows the answer.
        return await(() -> "dashcam-70".equals(text(overview, R.id.tv_terminal_nickname)));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps an entry of the overview; the intent of the screen it opens. */
    private Intent tap(int id) {
        click(overview, id);
        // Robolectric records the started activity instead of launching it; getNextStartedActivity
        // returns that intent, or null when the tap started nothing.
        return shadowOf(overview).getNextStartedActivity();
    }

    private static <T extends Activity> T screen(Class<T> type, Intent intent) {
        // Fails the test if the tap started another screen, then builds the expected one with the
        // same intent so its extras reach it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen closed with its result: the overview gets it and comes to the front again. */
    private void back(Activity screen, Intent request) {
        assertTrue(screen.isFinishing());
        // Requires that the screen called finish, then delivers its result code and data to the
        // overview through receiveResult, which invokes the overview's onActivityResult as if the
        // screen had returned.
        shadowOf(overview).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private void reopen() {
        // Pausing and resuming makes the overview run its resume-time work again;
        // vibrationSensitivityIsChanged relies on this to show the new value.
        controller.pause().resume();
    }

    /** The dashcam switches off; true once the app noticed. */
    private boolean powerOff() throws Exception {
        Screens.standIns.terminal.powerOff(UID);
        // Waits until the terminal manager has left LOGIN, so the next request is sure to meet a
        // missing dashcam instead of racing the disconnect.
        return await(() -> hub().getTerminalManager().getConnState() != NetClient.ConnState.LOGIN);
    }

    private static ServiceHub hub() {
        return ServiceHub.getInstance();
    }

    /** Like Screens.await, with the main looper's clock going on (for the delayed messages). */
    private static boolean later(BooleanSupplier condition) throws InterruptedException {
        return await(() -> {
            // Each poll first advances the main looper by 200 ms of simulated time, so messages
            // posted with a delay run while the condition is checked; plain await would leave them
            // pending.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    private static void flip(SwitchView view) {
        // A down and an up at the same point and time, which SwitchView takes as a tap that
        // toggles its status.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void overviewShowsTheDashcamsParameters() throws Exception {
        assertTrue(open());

        assertEquals("2分钟", text(overview, R.id.tv_terminal_duration));
        assertEquals("10分钟", text(overview, R.id.tv_terminal_sleep));
        assertEquals("高", text(overview, R.id.tv_vibration_sens));
        // Progress 70 here for channel 30, and channel 60 for progress 40 in
        // sensitivityBarIsChanged: in both cases the bar equals 100 minus the channel.
        assertEquals(70, overview.vibrationSeek.getProgress());
        assertTrue(overview.recAudioSwitch.getSwitchStatus());
        assertFalse(overview.remoteSnapSwitch.getSwitchStatus());
        assertTrue(overview.remoteConnectSwitch.getSwitchStatus());
    }

    @Test
    public void overviewWithoutTheParameters() throws Exception {
        // not yet received: an entry only asks to wait
        controller = Robolectric.buildActivity(SettingByTerminalActivity.class).create().start();
        overview = controller.get();
        click(overview, R.id.rl_terminal_sleep);
        assertEquals("正在获取终端信息，请稍候", Screens.toastText());
        assertNull(shadowOf(overview).getNextStartedActivity());

        // no dashcam connected: the query fails and nothing is filled in
        controller.resume();
        // The resume runs the query; with no dashcam connected terminalInfo is still set but
        // reports not queried, and idle() lets the main looper apply that result, leaving the text
        // fields empty.
        assertTrue(await(() -> overview.terminalInfo != null));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(overview.terminalInfo.isQueried());
        assertEquals("", text(overview, R.id.tv_terminal_nickname));
        assertEquals("", text(overview, R.id.tv_terminal_duration));
    }

    @Test
    public void wifiNameIsChanged() throws Exception {
        assertTrue(open());
        Intent request = tap(R.id.ly_terminal_nickname);
        UpdateByTerminalNickNameActivity screen = screen(UpdateByTerminalNickNameActivity.class, request);
        // The name screen opens with the current nickname filled in.
        assertEquals("dashcam-70", text(screen, R.id.et_nickname));

        type(screen, R.id.et_nickname, "dashcam-new");
        click(screen, R.id.common_titlebar_tv_right);

        assertTrue(toasts("设备名称修改成功，下次Wifi连接设备时生效"));
        // The dashcam stores the new label at once, and the overview shows it once back() has
        // delivered the screen's result.
        assertEquals("dashcam-new", device.params.getLabel());
        back(screen, request);
        assertEquals("dashcam-new", text(overview, R.id.tv_terminal_nickname));
    }

    @Test
    public void emptyWifiNameIsRefused() throws Exception {
        assertTrue(open());
        UpdateByTerminalNickNameActivity screen = screen(UpdateByTerminalNickNameActivity.class, tap(R.id.ly_terminal_nickname));

        type(screen, R.id.et_nickname, "");
        // An empty name disables the save button; the click still ends in the failure toast, the
        // screen stays open and the label is unchanged.
        assertFalse(screen.titleBar.getBtnRight().isEnabled());
        click(screen, R.id.common_titlebar_tv_right);

        assertTrue(toasts("修改失败"));
        assertFalse(screen.isFinishing());
        assertEquals("dashcam-70", device.params.getLabel());
    }

    @Test
    public void wifiPasswordIsChanged() throws Exception {
        assertTrue(open());
        ModifyWIFIPasswdActivity screen = screen(ModifyWIFIPasswdActivity.class, tap(R.id.ly_terminal_password));

        // Both fields must match and pass the length checks shown in wifiPasswordChecks before the
        // dashcam's password is replaced.
        type(screen, R.id.et_passwd_new, "road2024");
        type(screen, R.id.et_passwd_again, "road2024");
        click(screen, R.id.common_titlebar_tv_right);

        assertTrue(toasts("修改成功"));
        assertTrue(screen.isFinishing());
        assertEquals("road2024", device.wifiPassword);
    }

    @Test
    public void wifiPasswordChecks() throws Exception {
        assertTrue(open());
        ModifyWIFIPasswdActivity screen = screen(ModifyWIFIPasswdActivity.class, tap(R.id.ly_terminal_password));

        // "road" has 4 characters, below the six the app requires.
        type(screen, R.id.et_passwd_new, "road");
        type(screen, R.id.et_passwd_again, "road");
        click(screen, R.id.common_titlebar_tv_right);
        assertTrue(toasts("密码长度不能低于6位"));

        type(screen, R.id.et_passwd_new, "road2024");
        // Same length but different text: the app refuses this before anything is sent.
        type(screen, R.id.et_passwd_again, "road2025");
        click(screen, R.id.common_titlebar_tv_right);
        assertTrue(toasts("两次输入的新密码不一致，请确认"));

        // long enough for the app, too short for the dashcam's Wi-Fi
        type(screen, R.id.et_passwd_new, "road24");
        type(screen, R.id.et_passwd_again, "road24");
        click(screen, R.id.common_titlebar_tv_right);
        assertTrue(toasts("修改失败"));
        assertFalse(screen.isFinishing());
        // 12345678 is the password the device keeps throughout, so none of the three attempts
        // changed it.
        assertEquals("12345678", device.wifiPassword);
    }

    @Test
    public void shootingTimeIsChanged() throws Exception {
        assertTrue(open());
        Intent request = tap(R.id.rl_terminal_shooting_time);
        ModifyShootingTimeActivity screen = screen(ModifyShootingTimeActivity.class, request);
        // Two minutes is the option marked, matching serial 120 from setUp.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_two_min).getVisibility());

        click(screen, R.id.rl_three_min);

        assertTrue(toasts("修改成功"));
        // Three minutes is stored as serial 180 (3 × 60 s), and the overview's label follows once
        // back() delivers the result.
        assertEquals(180, device.params.getSerial());
        back(screen, request);
        assertEquals("3分钟", text(overview, R.id.tv_terminal_duration));
    }

    @Test
    public void shootingTimeFailsWithoutTheDashcam() throws Exception {
        assertTrue(open());
        ModifyShootingTimeActivity screen = screen(ModifyShootingTimeActivity.class, tap(R.id.rl_terminal_shooting_time));
        // The dashcam is gone before the choice, so the request fails, the screen stays open and
        // serial keeps 120.
        assertTrue(powerOff());

        click(screen, R.id.rl_one_min);

        assertTrue(toasts("修改失败"));
        assertFalse(screen.isFinishing());
        assertEquals(120, device.params.getSerial());
    }

    @Test
    public void sleepTimeIsChanged() throws Exception {
        assertTrue(open());
        Intent request = tap(R.id.rl_terminal_sleep);
        ModifySleepTimeActivity screen = screen(ModifySleepTimeActivity.class, request);
        ListView list = (ListView) screen.findViewById(R.id.listview_sleep_time);
        // getView builds the adapter's row directly: index 3 holds 10 minutes, the checked entry
        // for slot 10.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("10分钟", ((TextView) row.findViewById(R.id.tv_term_sleep_time)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkbox_sleep_time).getVisibility());

        // Index 4 is 15 minutes, stored as slot 15.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);

        assertTrue(toasts("修改成功"));
        assertEquals(15, device.params.getSlot());
        back(screen, request);
        assertEquals("15分钟", text(overview, R.id.tv_terminal_sleep));
    }

    @Test
    public void sleepTimeFailsWithoutTheDashcam() throws Exception {
        assertTrue(open());
        ModifySleepTimeActivity screen = screen(ModifySleepTimeActivity.class, tap(R.id.rl_terminal_sleep));
        assertTrue(powerOff());

        ListView list = (ListView) screen.findViewById(R.id.listview_sleep_time);
        // Index 0 is chosen with the dashcam gone, so the failure toast shows and the screen stays
        // open.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertTrue(toasts("修改失败"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void videoQualityIsOnlyShown() throws Exception {
        assertTrue(open());
        ModifyVideoQualityActivity screen = screen(ModifyVideoQualityActivity.class, tap(R.id.rl_terminal_quality));
        // When the screen opens 1080 is marked and 720 is not.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_1080).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_720).getVisibility());

        click(screen, R.id.rl_720);

        // the code sends nothing to the dashcam
        assertTrue(toasts("修改成功"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void vibrationSensitivityIsChanged() throws Exception {
        assertTrue(open());
        Intent request = tap(R.id.ly_vibration_sens);
        // The overview passes its current sensitivity as the vibrationSens extra; locked 2 from
        // setUp is HIGH.
        assertEquals(PriorityConfig.Priority.HIGH, request.getSerializableExtra("vibrationSens"));
        ModifyVibrationSensActivity screen = screen(ModifyVibrationSensActivity.class, request);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.check_sens_high).getVisibility());

        click(screen, R.id.tv_sens_low);

        assertTrue(toasts("修改成功"));
        assertTrue(screen.isFinishing());
        // Low is stored as locked 0; the test resumes the overview instead of handing a result
        // back, and then waits for 低 to appear.
        assertEquals(0, device.params.getLocked());
        reopen();
        assertTrue(await(() -> "低".equals(text(overview, R.id.tv_vibration_sens))));
    }

    @Test
    public void vibrationSensitivityIsRefusedOrFails() throws Exception {
        assertTrue(open());
        ModifyVibrationSensActivity screen = screen(ModifyVibrationSensActivity.class, tap(R.id.ly_vibration_sens));

        // the card's fault is known: the list does not open
        assertTrue(Screens.standIns.terminal.pushTfCardFault(UID, true));
        // pushTfCardFault makes the dashcam report the card fault; the await makes sure the
        // selected terminal has recorded it before the overview entry is tapped.
        assertTrue(await(() -> hub().getTerminalManager().getSelectedTerm().hasFault(FaultType.TF_CARD)));
        click(overview, R.id.ly_vibration_sens);
        assertEquals("终端存储卡不可用", Screens.toastText());
        // The refused tap starts no screen, while the sensitivity screen opened before the fault
        // is still used below.
        assertNull(shadowOf(overview).getNextStartedActivity());

        // the dashcam does not answer the list
        assertTrue(powerOff());
        click(screen, R.id.tv_sens_mid);
        assertTrue(toasts("修改失败"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void sensitivityBarIsChanged() throws Exception {
        assertTrue(open());
        overview.vibrationSeek.setProgress(40);
        // setProgress alone sends nothing; the request goes out from onStopTrackingTouch, called
        // here through the listener the shadow holds, and the bar stays disabled until the answer.
        shadowOf(overview.vibrationSeek).getOnSeekBarChangeListener().onStopTrackingTouch(overview.vibrationSeek);
        assertFalse(overview.vibrationSeek.isEnabled());

        assertTrue(toasts("修改成功"));
        assertTrue(overview.vibrationSeek.isEnabled());
        // Progress 40 is stored as channel 60.
        assertEquals(60, device.params.getChannel());

        assertTrue(powerOff());
        overview.vibrationSeek.setProgress(20);
        shadowOf(overview.vibrationSeek).getOnSeekBarChangeListener().onStopTrackingTouch(overview.vibrationSeek);
        // With the dashcam gone the failure toast shows and the bar is enabled again for another
        // try.
        assertTrue(toasts("设置失败，请重试"));
        assertTrue(overview.vibrationSeek.isEnabled());
    }

    @Test
    public void switchesAreChanged() throws Exception {
        assertTrue(open());

        flip(overview.recAudioSwitch);
        // Recorded audio started on (level 1), so this flip turns it off and stores level 0;
        // later() lets the delayed toast and switch updates run.
        assertTrue(later(() -> "录像声音已关闭".equals(Screens.toastText())));
        assertEquals(0, device.params.getLevel());

        flip(overview.remoteSnapSwitch);
        assertTrue(later(() -> "远程抓拍已开启".equals(Screens.toastText())));
        // The remote snapshot switch started off, so its flip stores attempts 1; the
        // remote-connect switch started on, so its flip stores active 0.
        assertEquals(1, device.params.getAttempts());

        flip(overview.remoteConnectSwitch);
        assertTrue(later(() -> "远程连接提示已关闭".equals(Screens.toastText())));
        assertEquals(0, device.params.getActive());
    }

    @Test
    public void switchesFlipBackWhenRefusedOrFailed() throws Exception {
        // a dashcam without the features of the remote snapshot (1) and the remote-connect prompt (3)
        device.features[0] = 0;
        // Feature numbers map to array indexes one lower: feature 1 is index 0, feature 3 is index
        // 2.
        device.features[2] = 0;
        assertTrue(open());

        flip(overview.remoteSnapSwitch);
        // The refusal toast is already there after the flip, with no request to the dashcam; the
        // switch goes back to off only as the looper runs.
        assertEquals("终端版本过低，不支持此功能", Screens.toastText());
        assertTrue(later(() -> !overview.remoteSnapSwitch.getSwitchStatus()));
        flip(overview.remoteConnectSwitch);
        // The remote-connect switch started on, so a refused flip brings it back to on.
        assertTrue(later(() -> overview.remoteConnectSwitch.getSwitchStatus()));

        assertTrue(powerOff());
        flip(overview.recAudioSwitch);
        assertTrue(later(() -> "设置失败，请重试".equals(Screens.toastText())));
        // With the dashcam gone, the audio switch flipped from on returns to on after the failure
        // toast.
        assertTrue(overview.recAudioSwitch.getSwitchStatus());
    }

    @Test
    public void remoteControlIsPaired() throws Exception {
        assertTrue(open());

        click(overview, R.id.ly_terminal_control);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // After idle() the dialog shows 20 seconds left, the 20000 ms of waitTimeoutMs.
        assertEquals("配对剩余时间：20秒", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());

        assertTrue(toasts("配对成功"));
        assertFalse(dialog.isShowing());
        // Success shows on both sides: the dialog closes and the device marks its remote as
        // paired.
        assertTrue(device.remotePaired);
    }

    @Test
    public void pairingTimesOut() throws Exception {
        MatchRcWaitAction.waitTimeoutMs = 500;
        // 500 ms instead of 20 s lets the countdown run out in real time, and remoteAtHand false
        // keeps the device from pairing first.
        device.remoteAtHand = false;
        assertTrue(open());

        click(overview, R.id.ly_terminal_control);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // The dialog closes on the timeout without the success toast, and the device stays
        // unpaired.
        assertTrue(await(() -> !dialog.isShowing()));
        assertFalse("配对成功".equals(Screens.toastText()));
        assertFalse(device.remotePaired);
    }

    @Test
    public void tfCardIsFormatted() throws Exception {
        device.photos = 3;
        // Three photos and one recording dated RecordFiles.DAY give the format something to erase.
        File record = RecordFiles.file(device, "/videos/" + RecordFiles.DAY + "-080000.mov");
        assertTrue(record.isFile());
        assertTrue(open());

        click(overview, R.id.ly_format_tfcard);
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        // The progress dialog shows while the format runs and is dismissed together with the
        // success toast.
        assertTrue(overview.progressDialog.isShowing());

        assertTrue(toasts("存储卡格式化成功"));
        assertFalse(overview.progressDialog.isShowing());
        assertEquals(0, device.photos);
        // Formatting resets the photo count to 0 and deletes the recording file.
        assertFalse(record.exists());
    }

    @Test
    public void tfCardFormatFailsOrIsRefused() throws Exception {
        device.photos = 3;
        // the card fails, not yet noticed to the app
        device.tfCardFault = true;
        assertTrue(open());

        click(overview, R.id.ly_format_tfcard);
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        // The device's card fault makes the format fail, leaving its photo count at 3.
        assertTrue(toasts("存储卡格式化失败"));
        assertEquals(3, device.photos);

        // noticed: the format is refused before it is asked
        assertTrue(Screens.standIns.terminal.pushTfCardFault(UID, true));
        assertTrue(await(() -> hub().getTerminalManager().getSelectedTerm().hasFault(FaultType.TF_CARD)));
        click(overview, R.id.ly_format_tfcard);
        // Once the app knows the fault it refuses with a toast and sends nothing.
        assertEquals("终端存储卡不可用", Screens.toastText());
    }

    @Test
    public void terminalTimeIsSynced() throws Exception {
        // -24 × 3600 × 1000 = -86,400,000 ms puts the dashcam a day behind; after the sync it must
        // be within 5,000 ms of the phone.
        device.clockOffset = -24 * 3600 * 1000L;
        assertTrue(open());

        click(overview, R.id.ly_snyc_term);

        assertTrue(toasts("同步终端时间成功"));
        assertTrue(Math.abs(device.clockOffset) < 5000);
    }

    @Test
    public void timeSyncIsRefusedByOldDashcams() throws Exception {
        // a dashcam without the feature the sync needs (2)
        device.features[1] = 0;
        device.clockOffset = -24 * 3600 * 1000L;
        assertTrue(open());

        click(overview, R.id.ly_snyc_term);

        assertEquals("终端版本过低，不支持此功能", Screens.toastText());
        // The refusal leaves the full day's offset in place.
        assertEquals(-24 * 3600 * 1000L, device.clockOffset);
    }
}
