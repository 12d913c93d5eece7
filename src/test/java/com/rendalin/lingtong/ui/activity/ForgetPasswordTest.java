/*
 * Checks the two-screen password reset for an account known only by its phone number, with a
 * content provider registered under the "sms" authority acting as the phone's SMS inbox. The main
 * test sends a code from step one, inserts an SMS carrying the server's code into that provider,
 * and waits for step two to fill in the code. It then sets a new password and logs in through
 * ServiceHub to prove that the old password is refused and the new one accepted. The second test
 * types a code that was never sent and expects the refusal toast.
 */
package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.await;
import static com.rendalin.lingtong.ui.activity.Screens.click;
import static com.rendalin.lingtong.ui.activity.Screens.starts;
import static com.rendalin.lingtong.ui.activity.Screens.toasts;
import static com.rendalin.lingtong.ui.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.util.StateListener.StateEvent;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.UserStatusDetailEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The two-step password reset before login (MODIFY_PSWD kind 0). The phone's SMS inbox is a
 * provider of this test: the code the server stand-in sent arrives there, and the screen's
 * observer fills it in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    private static final String PHONE = "13800000041";

    /** content://sms/inbox with the columns the screens read; every message is unread. */
    public static class SmsInbox extends Screens.QueryProvider {
        /**
         * Bodies are kept in insertion order; setUp registers a new provider for each test, so the
         * list starts empty every time.
         */
        private final List<String> bodies = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "address", "read", "body"});
            // Rows come out newest first, with _id set to insertion position plus one. For
            // example, with two bodies, row 0 is (2, body 1) and row 1 is (1, body 0), so the
            // newest SMS has the highest id.
            for (int i = bodies.size() - 1; i >= 0; i--) {
                cursor.addRow(new Object[] {i + 1, "10690000", 0, bodies.get(i)});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            bodies.add(values.getAsString("body"));
            // notifyChange wakes any ContentObserver on the inbox URI; without it, the step-two
            // screen would not learn that a message arrived.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

    }

    @Before
    public void setUp() throws Exception {
        Screens.start();
        // The account starts with the old password, which the reset must replace.
        Screens.standIns.server.addAccount(PHONE, "oldpass41");
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    /**
     * Registers a processor for UserStatusDetailEvent, starts a login and waits up to 20 seconds
     * for the first status detail. Each call registers one more processor for the same event
     * class.
     */
    private StateEvent logIn(String password) throws InterruptedException {
        BlockingQueue<StateEvent> results = new LinkedBlockingQueue<>();
        ServiceHub hub = ServiceHub.getInstance();
        hub.registerProcessor(UserStatusDetailEvent.class, new EventProcessor() {
            @Override
            public void handle(Message2 event) {
                results.add(((UserStatusDetailEvent) event).getDetail());
            }

            @Override
            public Class<? extends Message2> getEventClass() {
                return UserStatusDetailEvent.class;
            }
        });
        hub.login(PHONE, password);
        // poll returns null on timeout, which then fails the caller's equality check instead of
        // hanging.
        return results.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void resetInTwoStepsReplacesThePassword() throws Exception {
        ForgetStepOneActivity one = Robolectric.buildActivity(ForgetStepOneActivity.class,
                new Intent().putExtra("phoneNum", PHONE)).setup().get();
        click(one, R.id.btn_send_authcode);
        assertTrue(starts(one, ForgetStepTwoActivity.class));
        ForgetStepTwoActivity two = Robolectric.buildActivity(ForgetStepTwoActivity.class,
                shadowOf(one).getNextStartedActivity()).setup().get();

        // The code is read from the server after step one requested it, so the SMS carries exactly
        // the value the server will check.
        String code = Screens.standIns.server.sentCode(PHONE);
        ContentValues sms = new ContentValues();
        sms.put("body", "您的验证码是" + code + "，10分钟内有效");
        two.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
        TextView codeInput = (TextView) two.findViewById(R.id.et_input_code);
        // The screen's observer fills the field after the insert, so the text is awaited rather
        // than read at once.
        assertTrue(await(() -> code.equals(codeInput.getText().toString())));
        type(two, R.id.et_input_pwd, "newpass41");
        type(two, R.id.et_input_again_pwd, "newpass41");
        click(two, R.id.btn_forget_comfirm);

        assertTrue(toasts("修改成功"));
        assertTrue(starts(two, LoginActivity.class));
        // Both logins go through the real hub, proving that the server now refuses the old
        // password and accepts the new one.
        assertEquals(StateEvent.LOGIN_REJECT, logIn("oldpass41"));
        assertEquals(StateEvent.LOGIN_SUCCEED, logIn("newpass41"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        // Step two is opened directly with the phone number, so no code was ever requested, and
        // the typed code was never sent.
        ForgetStepTwoActivity two = Robolectric.buildActivity(ForgetStepTwoActivity.class,
                new Intent().putExtra("phoneNum", PHONE)).setup().get();
        type(two, R.id.et_input_code, "123456");
        type(two, R.id.et_input_pwd, "newpass41");
        type(two, R.id.et_input_again_pwd, "newpass41");

        click(two, R.id.btn_forget_comfirm);

        assertTrue(toasts("短信验证码错误"));
    }
}
