/*
 * Drives RegisterActivity through Robolectric against the servers that Screens.start brings up on
 * loopback before each test and Screens.stop shuts down after it. fillIn types the phone, requests
 * a code, waits for the sent toast, and then fills in the code and both password fields. Each test
 * then taps register, or leaves a field out, and waits for the toast the activity posts. Every
 * check goes through Screens.await, which idles the main looper so that results posted by
 * background threads reach the screen.
 */
package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.click;
import static com.rendalin.lingtong.ui.activity.Screens.toasts;
import static com.rendalin.lingtong.ui.activity.Screens.type;
import static org.junit.Assert.assertTrue;

import android.view.View;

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
 * Registration against the server stand-in, which keeps the SMS code it "sent" (sentCode).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    /**
     * The account phone: the server records the sent code under this number, and the login check
     * uses it.
     */
    private static final String PHONE = "13800000031";
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        // Must run before the activity is built so the servers are listening when the screen first
        // talks to them.
        Screens.start();
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    /** Asks for a code and fills in the form with the given one. */
    private void fillIn(String code, String password) throws Exception {
        type(register, R.id.et_register_phone, PHONE);
        click(register, R.id.btn_register_get_code);
        // Waiting for this toast means the code request has reached the server, so sentCode can be
        // read next.
        assertTrue(toasts("验证码已发送"));
        // A null code takes the code the server recorded for PHONE; a given code replaces it, as
        // wrongCodeIsRefused does with one that was never sent.
        type(register, R.id.et_register_code, code != null ? code : Screens.standIns.server.sentCode(PHONE));
        type(register, R.id.et_register_passwd, password);
        type(register, R.id.et_register_passwd_again, password);
    }

    @Test
    public void registeredAccountCanLogIn() throws Exception {
        fillIn(null, "secret31");
        assertTrue(register.findViewById(R.id.btn_regist_register).isEnabled());

        click(register, R.id.btn_regist_register);

        assertTrue(toasts("注册成功"));
        // isFinishing shows that the activity closed itself after the success toast.
        assertTrue(register.isFinishing());
        ServiceHub hub = ServiceHub.getInstance();
        // Logging in with the new password proves the server kept the registered account, not just
        // that the screen reported success.
        hub.login(PHONE, "secret31");
        assertTrue(Screens.await(() -> hub.getUserState() == UserState.ONLINE));
    }

    @Test
    public void passwordsDifferingInCaseAreRefused() throws Exception {
        fillIn(null, "secret31");
        // Only the confirmation is overwritten, and it differs just in its first letter's case, so
        // the screen must compare the passwords case-sensitively.
        type(register, R.id.et_register_passwd_again, "Secret31");

        click(register, R.id.btn_regist_register);

        assertTrue(toasts("密码前后不一致，请重新输入"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        fillIn("00000x", "secret31");

        click(register, R.id.btn_regist_register);

        assertTrue(toasts("短信验证码错误"));
    }

    @Test
    public void emptyPhoneAndCodeAreRefused() throws Exception {
        View phone = register.findViewById(R.id.et_register_phone);
        // Calls the focus listener directly with hasFocus false, as leaving the field would, while
        // the phone field is still empty.
        phone.getOnFocusChangeListener().onFocusChange(phone, false);
        assertTrue(toasts("手机号码不能为空"));

        type(register, R.id.et_register_phone, PHONE);
        type(register, R.id.et_register_passwd, "secret31");
        type(register, R.id.et_register_passwd_again, "secret31");
        // No code was requested and the code field is empty, so registering must stop at the
        // missing code.
        click(register, R.id.btn_regist_register);
        assertTrue(toasts("请输入验证码"));
    }
}
