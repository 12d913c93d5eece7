package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.click;
import static com.rendalin.lingtong.ui.activity.Screens.text;
import static com.rendalin.lingtong.ui.activity.Screens.toasts;
import static com.rendalin.lingtong.ui.activity.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.model.BinaryBlock;
import com.rendalin.lingtong.net.packet2.DescribedStatusRecord;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.share.RecordFileManager;
import com.rendalin.lingtong.ui.view.SwitchView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The profile screen and its editors against the server stand-in: what it shows, the switches,
 * the cache, nickname, gender and password.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    /**
     * Phone number of the only account these tests use; setUp registers it with the password
     * secret81.
     */
    private static final String PHONE = "13800000081";
    private final ServiceHub hub = ServiceHub.getInstance();
    /**
     * Kept with home so that back() pauses and resumes the very activity the checks read.
     */
    private ActivityController<SettingByHomeActivity> controller;
    private SettingByHomeActivity home;

    @Before
    public void setUp() throws Exception {
        Screens.start();
        Screens.standIns.server.addAccount(PHONE, "secret81");
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    /** Logs in and opens the profile screen. */
    private void openProfile() throws Exception {
        // The login is asserted on its own, so a failed login shows up here and not as a wrong
        // text on the screen.
        assertTrue(Screens.logIn(PHONE, "secret81"));
        showProfile();
    }

    private void showProfile() {
        // setup() takes the activity through create, start and resume, so its views already show
        // the account.
        controller = Robolectric.buildActivity(SettingByHomeActivity.class).setup();
        home = controller.get();
    }

    /** The editor the profile row opens, started as the phone would. */
    private <T extends Activity> T edit(int row, Class<T> editor) {
        click(home, row);
        // The row's click only records the intent; the editor is built from that same intent, so
        // it gets whatever extras the row put in.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(editor, intent).setup().get();
    }

    /** Back on the profile screen: it shows the account again. */
    private void back() {
        // Pausing and resuming lets the screen's resume code read the account again, as it would
        // when an editor in front of it closes.
        controller.pause().resume();
    }

    private static void tap(View view) {
        // Down and up share one timestamp and the point (5, 5) inside the view, so the view's own
        // touch handling sees one tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void profileShowsTheAccount() throws Exception {
        Screens.standIns.server.profileOf(PHONE).setDescription("小喵");
        byte[] picture = "a picture".getBytes();
        Screens.standIns.server.setPortrait(PHONE, new BinaryBlock(picture.length, picture));
        openProfile();

        assertEquals(PHONE, text(home, R.id.tv_home_phone));
        assertEquals("小喵", text(home, R.id.tv_home_nickname));
        // No gender was set, so the sex row shows 保密 followed by a tab.
        assertEquals("保密\t", text(home, R.id.tv_home_sex));
        File portrait = hub.getLoginSession().getPortraitFile();
        assertArrayEquals(picture, Files.readAllBytes(portrait.toPath()));
        assertEquals(portrait.getPath(), shadowOf(shownImage(home)).getCreatedFromPath());
    }

    /** The main screen's side menu: the nickname, and the portrait decoded by the phone's graphics. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sideMenuShowsTheProfile() throws Exception {
        Screens.standIns.server.profileOf(PHONE).setDescription("小喵");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // NATIVE graphics decode this real 24×24 PNG, so the bitmap's width can only come from the
        // picture itself.
        ImageIO.write(new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB), "png", png);
        Screens.standIns.server.setPortrait(PHONE, new BinaryBlock(png.size(), png.toByteArray()));
        assertTrue(Screens.logIn(PHONE, "secret81"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("小喵", ((TextView) main.slidingMenu.findViewById(R.id.tv_menu_nickname)).getText().toString());
        ImageView avatar = (ImageView) main.slidingMenu.findViewById(R.id.img_sethead);
        assertEquals(24, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
    }

    /** The picture the profile shows as the portrait. */
    static Bitmap shownImage(SettingByHomeActivity home) {
        // Throws ClassCastException if the head view holds anything but a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) home.findViewById(R.id.img_home_head)).getDrawable()).getBitmap();
    }

    @Test
    public void switchesAreKeptByTheServer() throws Exception {
        openProfile();
        SwitchView messages = (SwitchView) home.findViewById(R.id.switch_setting_msg);
        SwitchView live = (SwitchView) home.findViewById(R.id.switch_setting_live);
        // Both switches start off for a new account.
        assertFalse(messages.getSwitchStatus());
        assertFalse(live.getSwitchStatus());

        // Each tap turns its switch on at the server, and the server's answer brings up the
        // matching toast.
        tap(messages);
        assertTrue(toasts("已开启消息通知"));
        tap(live);
        assertTrue(toasts("已开启直播接收"));
        back();
        assertTrue(messages.getSwitchStatus());
        assertTrue(live.getSwitchStatus());

        hub.logout();
        openProfile();
        assertTrue(((SwitchView) home.findViewById(R.id.switch_setting_msg)).getSwitchStatus());
        assertTrue(((SwitchView) home.findViewById(R.id.switch_setting_live)).getSwitchStatus());
    }

    @Test
    public void refusedSwitchGoesBack() throws Exception {
        openProfile();
        SwitchView messages = (SwitchView) home.findViewById(R.id.switch_setting_msg);
        // Kicking the account makes the coming switch request fail.
        Screens.standIns.server.kick(PHONE);

        tap(messages);
        // The switch flips at once, before the server's answer arrives.
        assertTrue(messages.getSwitchStatus());
        assertTrue(Screens.await(() -> {
            // Each poll runs the main looper's tasks due within one second, so the failure toast
            // and the switch's return get their turn.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return "操作失败".equals(Screens.toastText());
        }));
        assertFalse(messages.getSwitchStatus());
    }

    @Test
    public void cacheIsCleared() throws Exception {
        // a snapshot the account kept on the phone; logged in, the account's storage is counted
        File snap = new File(Environment.getExternalStorageDirectory(), "lingtong/" + PHONE + "/snap_photos/a.jpg");
        snap.getParentFile().mkdirs();
        // 3072 bytes, shown on the profile as 3072 / 1024 = "3KB".
        Files.write(snap.toPath(), new byte[3072]);
        assertTrue(Screens.logIn(PHONE, "secret81"));
        // The count is taken in the background after login; the profile is built only once it
        // reads 3072, so the label shows the finished count.
        assertTrue(Screens.await(() -> RecordFileManager.getInstance().getStorageUsage() == 3072));
        showProfile();
        assertEquals("3KB", text(home, R.id.tv_home_cache_size));

        click(home, R.id.ly_home_chear_cache);
        // Declining the dialog leaves the file in place.
        Screens.answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(snap.exists());

        click(home, R.id.ly_home_chear_cache);
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(toasts("清除完成"));
        assertFalse(snap.exists());
        // After clearing, the size label is empty, not "0KB".
        assertEquals("", text(home, R.id.tv_home_cache_size));
    }

    @Test
    public void nicknameAndGenderChange() throws Exception {
        openProfile();
        UpdateByNickNameActivity nickname = edit(R.id.ly_home_nickname, UpdateByNickNameActivity.class);
        type(nickname, R.id.et_nickname, "小喵");
        click(nickname, R.id.common_titlebar_btn_right);
        assertTrue(toasts("修改成功"));
        // A saved nickname closes its editor.
        assertTrue(nickname.isFinishing());

        UpdateBySexActivity gender = edit(R.id.ly_home_sex, UpdateBySexActivity.class);
        // The secret choice is shown, matching an account with no gender set.
        assertEquals(View.VISIBLE, gender.findViewById(R.id.txt_sex_secret).getVisibility());
        click(gender, R.id.tv_sex_female);
        // The gender editor closes only after the server answers, so the test polls for it.
        assertTrue(Screens.await(gender::isFinishing));

        back();
        assertEquals("小喵", text(home, R.id.tv_home_nickname));
        assertEquals("女\t", text(home, R.id.tv_home_sex));
        DescribedStatusRecord kept = Screens.standIns.server.profileOf(PHONE);
        assertEquals("小喵", kept.getDescription());
        assertEquals(2, kept.getPriority());
    }

    @Test
    public void editorsCheckTheirInput() throws Exception {
        openProfile();
        UpdateByNickNameActivity nickname = edit(R.id.ly_home_nickname, UpdateByNickNameActivity.class);
        // An empty nickname disables the save button, so nothing can be sent.
        type(nickname, R.id.et_nickname, "");
        assertFalse(nickname.findViewById(R.id.common_titlebar_btn_right).isEnabled());

        UpdateByPasswdActivity password = edit(R.id.ly_home_passwd, UpdateByPasswdActivity.class);
        type(password, R.id.et_passwd_old, "secret81");
        type(password, R.id.et_passwd_new, "newpass81");
        type(password, R.id.et_passwd_again, "newpass18");
        // The two new entries differ, so the mismatch toast comes up.
        click(password, R.id.common_titlebar_tv_right);
        assertTrue(toasts("两次输入的新密码不一致，请确认"));

        // Only the old password and the repeat are typed again; the new field still holds
        // newpass81, so the entries now match and it is the wrong old password that gets refused.
        type(password, R.id.et_passwd_old, "wrong81");
        type(password, R.id.et_passwd_again, "newpass81");
        click(password, R.id.common_titlebar_tv_right);
        assertTrue(toasts("原密码错误"));
        // A refused change keeps the editor open.
        assertFalse(password.isFinishing());
    }

    @Test
    public void passwordChangeAsksForANewLogin() throws Exception {
        openProfile();
        UpdateByPasswdActivity password = edit(R.id.ly_home_passwd, UpdateByPasswdActivity.class);
        type(password, R.id.et_passwd_old, "secret81");
        type(password, R.id.et_passwd_new, "newpass81");
        type(password, R.id.et_passwd_again, "newpass81");
        click(password, R.id.common_titlebar_tv_right);

        assertTrue(toasts("修改成功"));
        // A changed password sends the user to LoginActivity and closes the editor.
        Intent login = shadowOf(password).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(password.isFinishing());
        hub.logout();
        assertTrue(Screens.logIn(PHONE, "newpass81"));
    }
}
