/*
 * Checks MainActivity's sliding menu, logging out from it, and the server kicking the account.
 * setUp starts Screens, owns the device for PHONE and builds the activity. Menu items are clicked
 * through open, which returns the next intent the activity started; screen reduces that intent to
 * its target class name. The kick test answers the dialog the kick shows and then reads the intent
 * started afterwards.
 */
package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.user.UserState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's side menu, the logout and the server's kick.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    private static final String PHONE = "13800000065";
    private static final String UID = "LTDC0000000000000065";
    private final ServiceHub hub = ServiceHub.getInstance();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Screens.start();
        Screens.ownDashcam(PHONE, UID, "65");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    /** Clicks the menu item and returns the intent it started. */
    private Intent open(int item) {
        main.slidingMenu.findViewById(item).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
        // intent from the click just made, or null if none was started.
        return shadowOf(main).getNextStartedActivity();
    }

    private String screen(int item) {
        // If the item started nothing, this throws NullPointerException and fails the test.
        return open(item).getComponent().getClassName();
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        // Connects, then opens the menu through the title bar's left image, before any item is
        // clicked.
        assertTrue(Screens.connect(main, 0));
        click(main, R.id.common_titlebar_img_left);
        assertTrue(main.slidingMenu.isMenuShowing());

        assertEquals(SettingByHomeActivity.class.getName(), screen(R.id.ly_persional_info));
        assertEquals(SettingByTerminalActivity.class.getName(), screen(R.id.menu_setting_terminal));
        assertEquals(SettingByFlowActivity.class.getName(), screen(R.id.menu_setting_flow));
        assertEquals(SettingByUpdateActivity.class.getName(), screen(R.id.menu_setting_update));
        assertEquals(OfflineMapActivity.class.getName(), screen(R.id.menu_setting_offline));
        assertEquals(SettingByAboutActivity.class.getName(), screen(R.id.menu_tv_about));

        // sharing the app: the share panel with the app's download page
        Intent share = open(R.id.menu_setting_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser's EXTRA_INTENT carries the inner SEND intent whose text holds the download
        // link.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("download_mobile.htm"));
    }

    @Test
    public void exitLogsOut() throws Exception {
        // No connection is made first: the exit item is clicked straight after setup.
        Intent login = open(R.id.menu_tv_exit);

        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The extra defaults to false when absent, so this proves Login was opened with isLogout
        // set. The user state also falls back to UNKNOWN.
        assertTrue(login.getBooleanExtra("isLogout", false));
        assertEquals(UserState.UNKNOWN, hub.getUserState());
        assertTrue(main.isFinishing());
    }

    @Test
    public void kickedAccountGoesBackToLogin() throws Exception {
        // The kick is expected to report 1 for PHONE.
        assertEquals(1, Screens.standIns.server.kick(PHONE));

        // Before anything is answered, the kick shows the re-login message and has already set
        // KICKED.
        assertEquals("您的账号已在其他手机登录，请重新登录", shadowOf(Screens.dialog()).getMessage().toString());
        assertEquals(UserState.KICKED, hub.getUserState());
        Screens.answer(DialogInterface.BUTTON_POSITIVE);

        // Only after the positive answer is Login started, again with isLogout true, and main
        // finishes.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isLogout", false));
        assertTrue(main.isFinishing());
    }
}
