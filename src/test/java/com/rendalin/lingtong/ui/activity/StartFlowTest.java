/*
 * Each welcome test first shapes the hub's saved state, either clearing the saved username or
 * logging in and out so that the login leaves the account saved, and then runs ConfigManager.init
 * so the welcome screen sees that state as it would on a fresh start. Screens.started names the
 * component that the screen launched last, and the welcome tests check it. The guide test moves
 * StartActivity's ViewPager to its last page, index 3. Only the launch without an accessType extra
 * opens LoginActivity; with accessType 1 the guide just finishes.
 */
package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.await;
import static com.rendalin.lingtong.ui.activity.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * The launcher's welcome screen and the first-run guide. ServiceHub is one per JVM, so a test
 * saves the account it needs and runs the hub's restore step (ConfigStore.init, which App's start
 * runs) before the welcome screen, as a new start of the app would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    /**
     * The same instance serves every test, so state a test leaves in it carries over unless setUp
     * and tearDown reset it.
     */
    private final ServiceHub hub = ServiceHub.getInstance();

    @Before
    public void setUp() throws Exception {
        Screens.start();
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    @Test
    public void withoutSavedAccountWelcomeOpensLogin() throws Exception {
        hub.getSessionManager().clearSavedUsername();
        // init must follow the clear so the hub reloads with no saved account before
        // WelcomeActivity reads it.
        hub.getConfigManager().init();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        assertEquals("当前版本：1.0", ((TextView) welcome.findViewById(R.id.txt_version)).getText().toString());
        // Without a saved account the welcome screen launches LoginActivity and finishes itself.
        assertEquals(LoginActivity.class.getName(), started(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void savedAccountOpensMainAndLogsIn() throws Exception {
        Screens.standIns.server.addAccount("13800000011", "secret11");
        // an earlier run: its login saved the account, then the app ended
        hub.login("13800000011", "secret11");
        assertTrue(await(() -> hub.getUserState() == UserState.ONLINE));
        // Logging out ends the session; init then restores the saved account as a new start would.
        hub.logout();
        hub.getConfigManager().init();

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), started(welcome));
        // The hub was offline after logout, so coming online again shows that the welcome path
        // logged in by itself.
        assertTrue(await(() -> hub.getUserState() == UserState.ONLINE));
    }

    @Test
    public void guideEndsInLoginOnlyWhenOpenedFromStart() throws Exception {
        StartActivity guide = Robolectric.buildActivity(StartActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager_start);
        assertEquals(4, pager.getAdapter().getCount());
        // The indicator group holds three children while the pager has four pages.
        assertEquals(3, ((ViewGroup) guide.findViewById(R.id.viewGroup)).getChildCount());

        // Reaching the last page is what triggers the launch of the login screen.
        pager.setCurrentItem(3);

        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // replayed from the about screen: the guide just closes
        StartActivity replay = Robolectric.buildActivity(StartActivity.class,
                new Intent().putExtra("accessType", 1)).setup().get();
        ((ViewPager) replay.findViewById(R.id.viewpager_start)).setCurrentItem(3);
        // A replay opened with accessType 1 launches nothing and only finishes.
        assertNull(started(replay));
        assertTrue(replay.isFinishing());
    }
}
