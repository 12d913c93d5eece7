/*
 * Checks messages end to end. logInWith leaves messages on the server for PHONE and logs in. The
 * app stores them in its message table, and pushes add notifications and hints. MsgBoxActivity
 * pages, opens and deletes them. Rows are read by building views from the box's adapter, and pages
 * change by dragging the pull-to-refresh list with touch events. tearDown unregisters the
 * MessageListEvent processor and clears the static MainActivity.newMessageHintVisible before
 * stopping Screens, because static state would otherwise carry into later tests.
 */
package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.MessageListEvent;
import com.rendalin.lingtong.service.user.Message2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Messages: the offline ones fetched after login and the pushed ones, the message box's pages,
 * opening a message and the batch delete.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    private static final String PHONE = "13800000081";
    private static final String PASSWORD = "secret81";
    private final ServiceHub hub = ServiceHub.getInstance();

    @Before
    public void setUp() throws Exception {
        Screens.start();
        Screens.standIns.server.addAccount(PHONE, PASSWORD);
    }

    @After
    public void tearDown() {
        hub.unregisterProcessor(MessageListEvent.class);
        MainActivity.newMessageHintVisible = false;
        Screens.stop();
    }

    /** Leaves messages for the account, the first the oldest, a minute apart; then logs in. */
    private void logInWith(String... messages) throws Exception {
        // With two messages, first is now minus 120,000 ms. They are kept at now−120 s and now−60
        // s, so the last one is a minute old.
        long first = System.currentTimeMillis() - messages.length * 60000L;
        for (int i = 0; i < messages.length; i++) {
            String[] typeAndText = messages[i].split(":", 2);
            Screens.standIns.messages.keep(PHONE, new Date(first + i * 60000L),
                    Byte.parseByte(typeAndText[0]), typeAndText[1]);
        }
        // Logging in after keeping the messages makes them the account's offline messages.
        assertTrue(Screens.logIn(PHONE, PASSWORD));
    }

    /** The messages stored on the phone, newest first. */
    private List<Message2> stored() {
        // The first argument is null and the limit is 20, above the seven messages any test here
        // leaves.
        return hub.getDatabase().getMessageTable().listMessages(null, 20);
    }

    private MsgBoxActivity openBox() {
        return Robolectric.buildActivity(MsgBoxActivity.class).setup().get();
    }

    /** The titles of the box's rows, top down. */
    private static List<String> titles(MsgBoxActivity box) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < box.messageAdapter.getCount(); i++) {
            titles.add(((TextView) row(box, i).findViewById(R.id.tv_msg_title)).getText().toString());
        }
        return titles;
    }

    private static View row(MsgBoxActivity box, int i) {
        ListView list = box.refreshListView.getRefreshableView();
        // Builds a new row with no view to reuse, so it reflects the adapter's current data rather
        // than what is laid out on screen.
        return box.messageAdapter.getView(i, null, list);
    }

    /** Scrolls the list to its last row and pulls it up: the next page. */
    private static void pullUp(MsgBoxActivity box) {
        // Dragging from 500 to 100 moves 400 pixels upward, starting from the last row.
        drag(box, box.messageAdapter.getCount() - 1, 500, 100);
    }

    /** Scrolls the list to its first row and pulls it down: the first page again. */
    private static void pullDown(MsgBoxActivity box) {
        // Dragging from 100 to 500 moves 400 pixels downward from row 0.
        drag(box, 0, 100, 500);
    }

    /** Shows the row, then drags a finger over the list from one height to another and lets go. */
    private static void drag(MsgBoxActivity box, int row, float fromY, float toY) {
        box.refreshListView.getRefreshableView().setSelection(row);
        // Idling lets the selection take effect before the touches arrive.
        shadowOf(Looper.getMainLooper()).idle();
        View list = box.refreshListView;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // the list's parent takes over the touch on the first move, and follows the second
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, toY, 0));
        // Idling runs whatever the release posted to the main looper, so the page has loaded when
        // the caller reads the rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineAndPushedMessagesArrive() throws Exception {
        logInWith("1:震动提醒", "11:新功能\rhttp://localhost/news.html");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // the offline messages are stored and dropped from the server
        assertTrue(Screens.await(() -> stored().size() == 2));
        // The messages fetched after login no longer wait on the server for PHONE.
        assertEquals(0, Screens.standIns.messages.pending(PHONE));

        Screens.standIns.server.pushMessage(PHONE, (byte) 2, "电量低");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The push raises exactly one notification in all, and the pushed message is stored
        // newest.
        assertTrue(Screens.await(() -> shadowOf(manager).getAllNotifications().size() == 1));
        assertEquals("电量低", stored().get(0).getDesc());
        assertEquals(View.VISIBLE, main.newMessageHint.getVisibility());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification's PendingIntent opens the message box.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MsgBoxActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void boxPagesByFiveNewestFirst() throws Exception {
        // Seven messages, the last of type 10 with a body after \r. Its row title is only 通知7.
        logInWith("1:提醒1", "2:提醒2", "3:提醒3", "1:提醒4", "2:提醒5", "3:提醒6", "10:通知7\r正文");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screens.await(() -> stored().size() == 7));
        click(main, R.id.img_main_message);
        assertEquals(MsgBoxActivity.class.getName(), Screens.started(main));
        MsgBoxActivity box = openBox();

        // The first page holds the five newest, newest first, and row 0 shows its unread hint.
        assertEquals(List.of("通知7", "提醒6", "提醒5", "提醒4", "提醒3"), titles(box));
        assertEquals(View.VISIBLE, row(box, 0).findViewById(R.id.iv_hint).getVisibility());
        pullUp(box);
        // Pulling up at the last row appends the two older messages.
        assertEquals(List.of("通知7", "提醒6", "提醒5", "提醒4", "提醒3", "提醒2", "提醒1"), titles(box));
        pullDown(box);
        // Pulling down reloads only the first page of five.
        assertEquals(5, titles(box).size());
    }

    @Test
    public void messagePushedToTheOpenBoxShowsAfterItsBanner() throws Exception {
        logInWith("1:提醒1", "2:提醒2");
        MsgBoxActivity box = openBox();
        pullUp(box);
        // Both messages already fit on the first page, so pulling up finds nothing more.
        assertTrue(Screens.toasts("没有更多数据"));

        Screens.standIns.server.pushMessage(PHONE, (byte) 3, "流量不足");
        // A push while the box is open shows the new-message banner.
        assertTrue(Screens.await(() -> box.newMessageText.getVisibility() == View.VISIBLE));
        click(box, R.id.tv_new_message);
        // Clicking the banner reloads the list, and idling lets it update, so the pushed message
        // is on top.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("流量不足", "提醒2", "提醒1"), titles(box));
    }

    @Test
    public void openedMessagesShowAndAreMarkedRead() throws Exception {
        logInWith("1:震动提醒", "10:新功能\rhttp://localhost/news.html");
        MsgBoxActivity box = openBox();
        ListView list = box.refreshListView.getRefreshableView();

        // Row 1 is the older type 1 message. It opens AboutWebviewActivity, built here from the
        // started intent, which shows its text.
        list.performItemClick(row(box, 1), 1, 1);
        Intent reminder = shadowOf(box).getNextStartedActivity();
        assertEquals(AboutWebviewActivity.class.getName(), reminder.getComponent().getClassName());
        AboutWebviewActivity shown = Robolectric.buildActivity(AboutWebviewActivity.class, reminder).setup().get();
        assertEquals("震动提醒", ((TextView) shown.findViewById(R.id.content)).getText().toString());

        // Row 0 is the type 10 message, and the part of its text after \r becomes the url extra.
        list.performItemClick(row(box, 0), 0, 0);
        Intent system = shadowOf(box).getNextStartedActivity();
        assertEquals("http://localhost/news.html", system.getStringExtra("url"));
        // Opening a message clears its hint, and neither stored message is new any more.
        assertEquals(View.GONE, row(box, 0).findViewById(R.id.iv_hint).getVisibility());
        assertFalse(stored().get(0).isNew() || stored().get(1).isNew());
    }

    @Test
    public void batchDeleteRemovesTheSelectedRows() throws Exception {
        logInWith("1:提醒1", "2:提醒2", "3:提醒3");
        MsgBoxActivity box = openBox();
        // The title bar's right button shows the operation bar that holds the delete button.
        click(box, R.id.common_titlebar_ly_right);
        assertEquals(View.VISIBLE, box.findViewById(R.id.layout_operation).getVisibility());

        // Ticking the newest row's check box and confirming deletes only 提醒3.
        row(box, 0).findViewById(R.id.ck_msg_select).performClick();
        click(box, R.id.btn_operation_delete);
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("提醒2", "提醒1"), titles(box));

        click(box, R.id.common_titlebar_ly_right);
        click(box, R.id.btn_operation_delete);
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, box.messageAdapter.getCount());
        // Reloading the first page from the table brings nothing back, matching the empty stored
        // list.
        pullDown(box);
        assertEquals(0, box.messageAdapter.getCount());
        assertEquals(0, stored().size());
    }

    @Test
    public void deleteWithNothingSelectedOnlyTellsSo() throws Exception {
        logInWith("1:提醒1");
        MsgBoxActivity box = openBox();
        click(box, R.id.common_titlebar_ly_right);
        click(box, R.id.btn_operation_delete);

        assertTrue(Screens.toasts(box.getString(R.string.select_message_empty)));
        // With nothing selected, no confirmation dialog is created and the message stays stored.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, stored().size());
    }
}
