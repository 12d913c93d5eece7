/*
 * Exercises ConnectTermActivity, built directly over a dashcam that the main screen has just
 * connected to. openAtAnAddress loads one canned address and a position, connects, builds the
 * activity and waits until the address is shown. Every test therefore starts from a screen whose
 * first lookup has finished. The tests then drive its lifecycle through the ActivityController:
 * taking a photo, leaving, coming back after a stop, syncing the dashcam's clock and confirming
 * the back key.
 */
package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.await;
import static com.rendalin.lingtong.ui.activity.Screens.click;
import static com.rendalin.lingtong.ui.activity.Screens.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.location.Address;
import android.view.KeyEvent;
import android.widget.TextView;

import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.EmptyEvent;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import terminal.TerminalStandIn;

/**
 * The other version's connected-terminal screen, which nothing in this version opens, built
 * over a dashcam the main screen connected to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressGeocoder.class)
public class ConnectTermTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    private static final String PHONE = "13800000071";
    private static final String UID = "LTDC0000000000000071";
    private TerminalStandIn.Device device;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Screens.start();
        device = Screens.ownDashcam(PHONE, UID, "71");
        // Unlike CarLocationTest, the connection is made later in openAtAnAddress, after the
        // address and position are in place.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The static address list is shared across tests, so it is cleared after each one.
        AddressGeocoder.addresses.clear();
        Screens.stop();
    }

    private static String text(ConnectTermActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Connects to the dashcam and opens the screen, once it shows the address of the dashcam's position. */
    private ActivityController<ConnectTermActivity> openAtAnAddress() throws Exception {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "北京市东城区东长安街1号");
        AddressGeocoder.addresses.add(address);
        device.latitude = 39907000;
        device.longitude = 116397000;
        // The link is made only after the position and address are set, so the screen's first
        // lookup already has both.
        assertTrue(Screens.connect(main, 0));

        // setup runs create, start and resume, but the address arrives later, so the location text
        // is awaited rather than read at once.
        ActivityController<ConnectTermActivity> controller = Robolectric.buildActivity(ConnectTermActivity.class).setup();
        assertTrue(await(() -> "北京市东城区东长安街1号".equals(text(controller.get(), R.id.term_location))));
        return controller;
    }

    @Test
    public void opensOnTheConnectedTerminal() throws Exception {
        ActivityController<ConnectTermActivity> controller = openAtAnAddress();
        ConnectTermActivity screen = controller.get();

        // The title shows the connected dashcam's name, and the connection type shows the remote
        // mode.
        assertEquals("dashcam-71", text(screen, R.id.main_top_menu_title));
        assertEquals("远程连接", text(screen, R.id.connect_type));
        // its own live view in the remote mode
        assertTrue(await(() -> device.monitorMode == 1 && device.monitors.get() > 0));

        // The device's photo counter must reach exactly 1, so one tap sends one capture.
        click(screen, R.id.button_take_photo);
        assertTrue(await(() -> device.photos == 1));
        assertTrue(toasts("抓拍成功"));

        // leaving it ends its live view and the link to the dashcam
        controller.pause().stop().destroy();
        // Destroying the screen must unlink the device; this is awaited because the unlink does
        // not finish inside destroy.
        assertTrue(await(() -> !device.isLinked()));
    }

    @Test
    public void keepsItsJobsAfterAStopAndAsksBeforeLeaving() throws Exception {
        ActivityController<ConnectTermActivity> controller = openAtAnAddress();
        ConnectTermActivity screen = controller.get();

        // sent to the background and back: the address is looked up again, and a dashcam that
        // needs its time set is offered the sync
        controller.pause().stop();
        Address moved = new Address(Locale.CHINA);
        moved.setAddressLine(0, "上海市黄浦区中山东一路1号");
        // Replacing the single canned address in place makes the second lookup distinguishable
        // from the first.
        AddressGeocoder.addresses.set(0, moved);
        // restart then resume replays onRestart, onStart and onResume, the path a return from the
        // background takes.
        controller.restart().resume();
        assertTrue(await(() -> "上海市黄浦区中山东一路1号".equals(text(screen, R.id.term_location))));
        // The EmptyEvent dispatched through the hub is what brings up the time-sync prompt here.
        // The wait checks that the dialog belongs to this screen, through its context's base
        // context, and that it carries the sync button.
        ServiceHub.getInstance().dispatchEvent(new EmptyEvent());
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext() == screen
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_snyc_term_time) != null));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_snyc_term_time).performClick();
        assertTrue(toasts("同步终端时间成功"));

        // the back key asks first, and only the confirmation leaves
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("是否断开与终端的连接", shadowOf(Screens.dialog()).getMessage().toString());
        // Until the dialog is answered, the screen must still be running: the back key alone does
        // not close it.
        assertFalse(screen.isFinishing());
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        // The lifecycle is finished here so the screen is torn down before Screens.stop.
        controller.pause().stop().destroy();
    }
}
