/*
 * Checks each outcome of the login screen: right password, wrong password, no server answer, no
 * network, and going on without an account. setUp adds the account PHONE with password secret21
 * before the activity is built. The login attempts go through logIn, which types both fields and
 * taps login. Results are read from toasts, from the activity the login screen started, and from
 * the user state in ServiceHub.
 */
package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.click;
import static com.rendalin.lingtong.ui.activity.Screens.toasts;
import static com.rendalin.lingtong.ui.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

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
import org.robolectric.RuntimeEnvironment;

/**
 * The login screen against the server stand-in: each outcome shows what LoginHandler does with
 * the login's result.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    private static final String PHONE = "13800000021";
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        Screens.start();
        Screens.standIns.server.addAccount(PHONE, "secret21");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    private void logIn(String password) {
        type(login, R.id.et_login_phone, PHONE);
        type(login, R.id.et_login_passwd, password);
        // The login button must be enabled once both fields are filled, before it is clicked.
        assertTrue(login.findViewById(R.id.btn_login_login).isEnabled());
        click(login, R.id.btn_login_login);
    }

    @Test
    public void rightPasswordOpensMain() throws Exception {
        logIn("secret21");

        // Main is not started at once, so Screens.started is polled. After that the user is ONLINE
        // and the login screen is finishing.
        assertTrue(Screens.await(() -> MainActivity.class.getName().equals(Screens.started(login))));
        assertEquals(UserState.ONLINE, ServiceHub.getInstance().getUserState());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordIsRejected() throws Exception {
        logIn("wrong21");

        assertTrue(toasts("登录失败，账号或密码错误"));
    }

    @Test
    public void silentServerGivesNoResponse() throws Exception {
        // Stopping Screens.standIns and nulling the reference leaves nothing to answer, which
        // yields the no-response toast.
        Screens.standIns.stop();
        Screens.standIns = null;

        logIn("secret21");

        assertTrue(toasts("登录失败，服务器无响应"));
    }

    @Test
    public void withoutNetworkAsksToCheckIt() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app reports a network failure instead of a wrong
        // password or a silent server.
        shadowOf(cm).setActiveNetworkInfo(null);

        logIn("secret21");

        assertTrue(toasts("网络连接失败，请检查网络设置"));
    }

    @Test
    public void withoutAccountOpensMainOffline() throws Exception {
        click(login, R.id.btn_login_regist);

        // Checked without await: the register button opens Main at once, with the ANONYMOUS state.
        assertEquals(MainActivity.class.getName(), Screens.started(login));
        assertEquals(UserState.ANONYMOUS, ServiceHub.getInstance().getUserState());
    }
}
