/*
 * Runs live-telecast flows between this app's account and a second account driven by OtherPhone,
 * each account with its own dashcam bound on the test server. setUp creates both accounts, their
 * descriptions and a 24 by 24 PNG portrait for the other account, then logs the app in. Tests
 * either connect the app to its own dashcam first and broadcast, or use JoinOtherTermActivity or
 * LiveTelecastService to watch. What reaches the other phone is read with other.next, which
 * returns its next message of the given class. tearDown cancels any telecast, stops the other
 * phone and unregisters three hub processors before stopping Screens.
 */
package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.await;
import static com.rendalin.lingtong.ui.activity.Screens.click;
import static com.rendalin.lingtong.ui.activity.Screens.starts;
import static com.rendalin.lingtong.ui.activity.Screens.type;
import static com.rendalin.lingtong.ui.activity.Screens.warns;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.NetConnection;
import com.rendalin.lingtong.net.message.NameMessage;
import com.rendalin.lingtong.net.model.BinaryBlock;
import com.rendalin.lingtong.net.packet2.AccountPairMessage;
import com.rendalin.lingtong.net.packet2.ConfigMessage;
import com.rendalin.lingtong.net.packet2.ProfileMessage;
import com.rendalin.lingtong.net.util.NetClient;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.call.LiveTelecastManager;
import com.rendalin.lingtong.service.event.PlainEvent;
import com.rendalin.lingtong.service.event.SingleTermEvent;
import com.rendalin.lingtong.service.event.TermAccountEvent;
import com.rendalin.lingtong.ui.LiveTelecastService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import terminal.TerminalStandIn;

/**
 * Live telecasts between the app and another phone, through the server stand-in's relay, with a
 * dashcam stand-in for each phone: the app broadcasts, watches, and answers the other phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressGeocoder.class)
public class LiveTelecastTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    private static final String PHONE = "13800000070";
    private static final String UID = "LTDC0000000000000070";
    private static final String OTHER = "13800000071";
    private static final String OTHER_UID = "LTDC0000000000000071";
    /**
     * The other dashcam is kept so tests can set its position and read its monitor count; the
     * app's own device is not needed after setUp.
     */
    private TerminalStandIn.Device otherDevice;
    private OtherPhone other;

    /** The phone's contacts: one, with the other phone's number. */
    public static class Contacts extends Screens.QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One provider answers both lookups. A URI under Contacts.CONTENT_URI gets a single
            // contact, id 7, marked as having a phone number; any other URI, as used for the
            // number query, gets a single row holding OTHER.
            boolean contact = uri.toString().startsWith(ContactsContract.Contacts.CONTENT_URI.toString());
            MatrixCursor cursor = new MatrixCursor(contact
                    ? new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER}
                    : new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(contact ? new Object[]{7, 1} : new Object[]{OTHER});
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        Screens.start();
        Screens.standIns.addDevice(UID, "SN0070", "dashcam-70");
        otherDevice = Screens.standIns.addDevice(OTHER_UID, "SN0071", "dashcam-71");
        Screens.standIns.server.addAccount(PHONE, "secret70");
        Screens.standIns.server.addAccount(OTHER, "secret71");
        Screens.standIns.server.bindDevice(PHONE, UID);
        Screens.standIns.server.bindDevice(OTHER, OTHER_UID);
        // These descriptions come back as the signature in invitations ("小王") and as the shown
        // name of the other user ("老李").
        Screens.standIns.server.profileOf(PHONE).setDescription("小王");
        Screens.standIns.server.profileOf(OTHER).setDescription("老李");
        // A blank 24 by 24 image encoded as PNG; its width is what
        // startsALiveTelecastForAContactAndEndsIt checks on the loaded avatar.
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Screens.standIns.server.setPortrait(OTHER, new BinaryBlock(png.size(), png.toByteArray()));
        // Only the app's account logs in through the app; the other account is driven by
        // OtherPhone, created after this login.
        assertTrue(Screens.logIn(PHONE, "secret70"));
        other = new OtherPhone(OTHER, "secret71");
    }

    @After
    public void tearDown() {
        // LiveTelecastManager is a singleton, so any telecast still running is cancelled here
        // before the next test uses it.
        LiveTelecastManager.getInstance().cancelLiveTelecast();
        other.stop();
        ServiceHub hub = ServiceHub.getInstance();
        // Processors for these three event classes are removed from the shared hub so they do not
        // receive the next test's events.
        hub.unregisterProcessor(SingleTermEvent.class);
        hub.unregisterProcessor(TermAccountEvent.class);
        hub.unregisterProcessor(PlainEvent.class);
        AddressGeocoder.addresses.clear();
        Screens.stop();
    }

    /** The app links to its own dashcam, as the main screen's connect does. */
    private void connectOwnDashcam() throws InterruptedException {
        ServiceHub hub = ServiceHub.getInstance();
        // Waits until the login's terminal list holds exactly the one bound dashcam before
        // selecting index 0.
        assertTrue(await(() -> hub.getTermList().size() == 1));
        hub.selectTerm(0);
        hub.getConnection();
        // getConnection starts the link; the terminal manager's login is awaited because it
        // completes later.
        assertTrue(await(() -> hub.getTerminalManager().isLoginSucceeded()));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action) {
        // MotionEvent.obtain gets down time 0, event time 0, the given action, x and y of 1, and
        // meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /** Invites the other phone by its typed number; its offer arrives there. */
    private InviteOtherTermActivity invite() throws InterruptedException {
        InviteOtherTermActivity invite = Robolectric.buildActivity(InviteOtherTermActivity.class).setup().get();
        type(invite, R.id.et_dialog_invites, OTHER);
        click(invite, R.id.btn_dialog_invites_submit);
        // The invitation reaches the other phone as a ProfileMessage: nickname is the inviter's
        // phone, signature its description, and region its dashcam's UID.
        ProfileMessage offer = other.next(ProfileMessage.class);
        assertEquals(PHONE, offer.getNickname());
        assertEquals("小王", offer.getSignature());
        assertEquals(UID, offer.getRegion());
        return invite;
    }

    private LiveTelecastActivity liveScreen(Activity from) throws InterruptedException {
        assertTrue(starts(from, LiveTelecastActivity.class));
        // The started intent is replayed so the live screen gets the extras the inviting screen
        // set.
        return Robolectric.buildActivity(LiveTelecastActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The live invitation LiveTelecastService shows over the screen, once it shows. */
    private static View invitation() throws InterruptedException {
        // Waits for an AlertDialog that has the invite username view, since some other dialog may
        // be the latest one.
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dialog_invite_username) != null));
        // The decor view lets the test find the invitation's views by id.
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    /** The screen LiveTelecastService opened, once it opens one. */
    private static Intent startedByService() throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peek first, then get, so the intent is taken only once one exists.
        assertTrue(await(() -> app.peekNextStartedActivity() != null));
        return app.getNextStartedActivity();
    }

    @Test
    public void startsALiveTelecastForAContactAndEndsIt() throws Exception {
        connectOwnDashcam();
        InviteOtherTermActivity invite = Robolectric.buildActivity(InviteOtherTermActivity.class).setup().get();
        ProviderInfo contacts = new ProviderInfo();
        contacts.authority = ContactsContract.AUTHORITY;
        // The Contacts provider is registered under the ContactsContract authority, so the picked
        // contact's URI resolves to it.
        Robolectric.buildContentProvider(Contacts.class).create(contacts);
        click(invite, R.id.img_dialog_invites_contacts);
        Intent pick = shadowOf(invite).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Simulates the picker returning contact 7; the screen then looks up that contact's number
        // and fills in OTHER.
        shadowOf(invite).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        assertEquals(OTHER, text(invite, R.id.et_dialog_invites));
        click(invite, R.id.btn_dialog_invites_submit);
        assertEquals(UID, other.next(ProfileMessage.class).getRegion());

        // the other phone links to the dashcam and watches
        NetConnection viewer = OtherPhone.link(UID);
        // An answer of 0 accepts; refusedInvitationSaysSo answers 4 and gets the reject warning.
        other.answer((byte) 0);
        LiveTelecastActivity live = liveScreen(invite);
        assertEquals("老李", text(live, R.id.tv_livecast_user));
        ImageView avatar = (ImageView) live.findViewById(R.id.iv_livecast_header);
        // The avatar loads after the screen opens; a width of 24 ties it to the portrait set in
        // setUp.
        assertTrue(await(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 24));

        click(live, R.id.btn_livecast_cancel);
        // Cancel only asks; the positive answer is what finishes the screen.
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(live.isFinishing());
        // the broadcaster's cancel (0x1049) makes the dashcam drop the viewer
        assertTrue(await(() -> viewer.getState() != NetClient.ConnState.LOGIN));
        viewer.close();
    }

    @Test
    public void refusedInvitationSaysSo() throws Exception {
        connectOwnDashcam();
        InviteOtherTermActivity invite = invite();

        other.answer((byte) 4);

        assertTrue(warns("Start live telecast fail:user reject"));
        // A refused invitation must not start the live screen.
        assertNull(Screens.started(invite));
    }

    @Test
    public void unansweredInvitationTimesOut() throws Exception {
        connectOwnDashcam();
        InviteOtherTermActivity invite = invite();

        // Sleeps for the manager's full wait time so the invitation expires unanswered; this test
        // therefore lasts at least WAIT_TIMEOUT.
        Thread.sleep(LiveTelecastManager.WAIT_TIMEOUT);

        assertTrue(warns("Start live telecast fail:wait notify timeout"));
        assertNull(Screens.started(invite));
    }

    @Test
    public void theViewerLeavingEndsTheTelecast() throws Exception {
        connectOwnDashcam();
        InviteOtherTermActivity invite = invite();
        NetConnection viewer = OtherPhone.link(UID);
        other.answer((byte) 0);
        LiveTelecastActivity live = liveScreen(invite);

        // the dashcam notices the viewer's link ended (0x1044); its owner's link still takes pushes
        viewer.close();

        assertTrue(warns("直播被取消"));
        assertTrue(live.isFinishing());
        // A true result from pushTfCardFault shows that the app's own link to its dashcam outlived
        // the viewer's.
        assertTrue(Screens.standIns.terminal.pushTfCardFault(UID, false));
    }

    @Test
    public void watchesAnotherPhonesDashcamUntilItsBroadcasterEnds() throws Exception {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "上海市黄浦区中山东一路1号");
        AddressGeocoder.addresses.add(address);
        // The same millionths-of-a-degree form as in CarLocationTest: 31.24 and 121.49.
        otherDevice.latitude = 31240000;
        otherDevice.longitude = 121490000;
        // The other phone links to its own dashcam before the join; the watcher's monitor on that
        // dashcam is later expected to be the only one.
        NetConnection broadcaster = OtherPhone.link(OTHER_UID);
        JoinOtherTermActivity join = Robolectric.buildActivity(JoinOtherTermActivity.class).setup().get();
        type(join, R.id.et_dialog_invites, OTHER);
        click(join, R.id.btn_dialog_invites_submit);

        // The join request reaches the other phone as an AccountPairMessage carrying the app's
        // account and its description.
        AccountPairMessage asked = other.next(AccountPairMessage.class);
        assertEquals(PHONE, asked.getAccount());
        assertEquals("小王", asked.getSecret());
        // The other phone offers its dashcam with 0; the app accepts by replying with a
        // ConfigMessage of mode 0, while refusingAnswersTheOtherPhone shows mode 4 for a refusal.
        other.offer(PHONE, OTHER_UID, (byte) 0);
        assertEquals(0, other.next(ConfigMessage.class).getMode());
        assertTrue(starts(join, WatchLiveTelecastActivity.class));
        WatchLiveTelecastActivity watch = Robolectric.buildActivity(WatchLiveTelecastActivity.class,
                shadowOf(join).getNextStartedActivity()).setup().get();

        assertEquals("正在观看老李的直播", text(watch, R.id.txt_livecast_info));
        // Exactly one monitor on the watched dashcam, and the address of that dashcam's position
        // shown on the screen.
        assertTrue(await(() -> otherDevice.monitors.get() == 1
                && "上海市黄浦区中山东一路1号".equals(text(watch, R.id.tv_main_gps))));
        View talk = watch.findViewById(R.id.btn_livecast_receive_speak);
        touch(talk, MotionEvent.ACTION_DOWN);
        // The talk button's animation runs only while it is held, and stops on release or cancel.
        assertTrue(((AnimationDrawable) talk.getBackground()).isRunning());
        touch(talk, MotionEvent.ACTION_UP);
        assertFalse(((AnimationDrawable) talk.getBackground()).isRunning());
        // a press the parent takes over ends as a release does
        touch(talk, MotionEvent.ACTION_DOWN);
        touch(talk, MotionEvent.ACTION_CANCEL);
        assertFalse(((AnimationDrawable) talk.getBackground()).isRunning());

        // the broadcaster ends it (0x1049)
        broadcaster.sendRequest(new NameMessage(PHONE));
        // A NameMessage with the watcher's phone, sent over the broadcaster's link, ends the
        // watch: the screen warns and finishes.
        assertTrue(warns("直播被取消"));
        assertTrue(watch.isFinishing());
        broadcaster.close();
    }

    @Test
    public void anOfferIsShownAndAcceptedByWatching() throws Exception {
        // the main screen starts the service
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(LiveTelecastService.class.getName(), service.getComponent().getClassName());
        // The service is created from the intent the main screen started, so it runs as the app
        // would run it.
        Robolectric.buildService(LiveTelecastService.class, service).create();
        // The offer arrives with no dashcam connected on the app's side, so the app only watches.
        other.offer(PHONE, OTHER_UID, (byte) 0);

        View dialog = invitation();
        assertEquals("老李", ((TextView) dialog.findViewById(R.id.tv_dialog_invite_username)).getText().toString());
        // Accepting the dialog makes the service answer the offer and open the watch screen.
        dialog.findViewById(R.id.btn_dialog_invite_submit).performClick();

        assertEquals(0, other.next(ConfigMessage.class).getMode());
        Intent watch = startedByService();
        assertEquals(WatchLiveTelecastActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("老李", watch.getStringExtra("nickName"));
        assertEquals(OTHER, watch.getStringExtra("userName"));
        // the main screen's listeners go with it (the watched dashcam's unset clock would prompt)
        screen.destroy();
    }

    @Test
    public void aRequestToWatchIsShownAndAcceptedByBroadcasting() throws Exception {
        connectOwnDashcam();
        // Here the service is created without the main screen, over the app's already connected
        // dashcam.
        Robolectric.buildService(LiveTelecastService.class).create();
        other.join(PHONE);

        View dialog = invitation();
        assertEquals("老李", ((TextView) dialog.findViewById(R.id.tv_dialog_invite_username)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_invite_submit).performClick();

        ProfileMessage offer = other.next(ProfileMessage.class);
        assertEquals(UID, offer.getRegion());
        // An accepted request to watch is answered with level 0; a refused one gets level 1.
        assertEquals(0, offer.getLevel());
        other.answer((byte) 0);
        Intent live = startedByService();
        assertEquals(LiveTelecastActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("老李", live.getStringExtra("nickName"));
        assertEquals(OTHER, live.getStringExtra("userName"));
    }

    @Test
    public void refusingAnswersTheOtherPhone() throws Exception {
        connectOwnDashcam();
        Robolectric.buildService(LiveTelecastService.class).create();

        other.join(PHONE);
        invitation().findViewById(R.id.btn_dialog_invite_cancel).performClick();
        assertEquals(1, other.next(ProfileMessage.class).getLevel());

        other.offer(PHONE, OTHER_UID, (byte) 0);
        // The earlier dialog is saved so the wait passes only once the offer's new dialog replaces
        // it.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != shown));
        invitation().findViewById(R.id.btn_dialog_invite_cancel).performClick();
        // Refusing an offer answers it with a ConfigMessage of mode 4, where accepting sends mode
        // 0.
        assertEquals(4, other.next(ConfigMessage.class).getMode());
    }
}
