/*
 * Drives MainActivity, connected to the device that Screens.ownDashcam registers, through its live
 * view, snapshots, camera turning, time sync and on-screen hints. Each test checks both what the
 * device records and what the screen shows. Every test starts Screens and owns the device before
 * building a fresh MainActivity, and Screens is stopped afterwards. The live-view tests first call
 * phoneCodec. It registers a media track for a raw resource and an H.264 decoder that appends
 * every input to decoded and stores its output surface in renderedTo. The test thread then reads
 * those two fields inside await conditions.
 */
package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.await;
import static com.rendalin.lingtong.ui.activity.Screens.click;
import static com.rendalin.lingtong.ui.activity.Screens.toasts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.location.Address;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import terminal.TerminalStandIn;

/**
 * The connected terminal on the main screen, against the dashcam stand-in: the live view, the
 * snapshots, turning the camera, the time sync and the hints shown over the live view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressGeocoder.class)
public class LiveViewTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    /**
     * The phone number and UID end in 64, unlike the 21, 65 and 81 used by the other test classes
     * here, so each class works with its own account and device.
     */
    private static final String PHONE = "13800000064";
    private static final String UID = "LTDC0000000000000064";
    private TerminalStandIn.Device device;
    private MainActivity main;
    /** What the phone's decoder took, and where it rendered. */
    private final List<byte[]> decoded = new CopyOnWriteArrayList<>();
    /**
     * It is volatile because the codec callback writes it while await conditions read it from the
     * test. It stays null if the decoder is never configured, which
     * aSampleWithoutAVideoTrackDecodesNothing relies on.
     */
    private volatile Surface renderedTo;

    @Before
    public void setUp() throws Exception {
        Screens.start();
        // The device is owned before the activity is built, so it is already there when the tests
        // connect to terminal index 0.
        device = Screens.ownDashcam(PHONE, UID, "64");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    /**
     * The phone's media: the raw resource's data source holds a track of the given type, and a
     * decoder of H.264 keeps what is queued to it and the surface it renders to.
     */
    private void phoneCodec(int resource, String mime) {
        // Keys each file-descriptor data source by its offset alone, so the app opening the same
        // raw resource produces the key the track was registered under.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw resource at " + offset);
        AssetFileDescriptor sample = main.getResources().openRawResourceFd(resource);
        // A video MIME type gets a 320x240 video format; anything else gets an 8000 Hz mono audio
        // format. The AAC test uses this to register a track with no video.
        MediaFormat format = mime.startsWith("video/") ? MediaFormat.createVideoFormat(mime, 320, 240)
                : MediaFormat.createAudioFormat(mime, 8000, 1);
        // The track carries empty sample data. The frames the decoder sees come from the device's
        // stream, because they match TerminalStandIn.frame(n).
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(sample.getFileDescriptor(), sample.getStartOffset(),
                sample.getLength()), format, new byte[0]);
        // The decoder is always registered for H.264, whatever mime was passed, with input and
        // output buffers of MONITOR_BLOCK bytes each.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(
                TerminalStandIn.MONITOR_BLOCK, TerminalStandIn.MONITOR_BLOCK, new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        // Copies out exactly the bytes between position and limit, records them,
                        // then echoes them unchanged as the output.
                        byte[] frame = new byte[in.remaining()];
                        in.get(frame);
                        decoded.add(frame);
                        out.put(frame);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        // Called when the app configures the decoder. The surface kept here is
                        // compared with the live SurfaceView's own surface.
                        renderedTo = surface;
                    }
                }));
    }

    private void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0 and the meta state is 0. Each call sends one action,
        // so a tap is DOWN then UP and a long press is a DOWN left in place.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void liveViewStreamsUntilDisconnected() throws Exception {
        phoneCodec(R.raw.monitor_3g, MediaFormat.MIMETYPE_VIDEO_AVC);
        assertTrue(Screens.connect(main, 0));

        // not on the dashcam's Wi-Fi: the remote mode
        assertTrue(await(() -> device.monitorMode == 1));
        // monitorMode is 1 here with the state_remote icon, and 0 with state_wifi in the Wi-Fi
        // test.
        assertEquals(R.drawable.state_remote,
                shadowOf(main.findViewById(R.id.iv_main_term_connect_type).getBackground()).getCreatedFromResId());
        assertTrue(((LinearLayout) main.findViewById(R.id.ly_surface_view)).getChildAt(0) instanceof SurfaceView);
        // The baseline is taken after connecting, so the next check needs more than four further
        // MONITOR_BLOCKs sent on top of it.
        long sent = device.monitorBytes;
        assertTrue(await(() -> device.monitorBytes > sent + 4 * TerminalStandIn.MONITOR_BLOCK));
        // the dashcam's frames reach the decoder in order, which renders them to the live view
        // (more than its ten buffers: each output is released)
        assertTrue(await(() -> decoded.size() > 12));
        // Compares the first twelve decoded inputs byte for byte with frame(0) through frame(11),
        // so a dropped, reordered or merged frame fails here.
        for (int n = 0; n < 12; n++) {
            assertArrayEquals(TerminalStandIn.frame(n), decoded.get(n));
        }
        // The decoder rendered to the surface of the first child of ly_surface_view, the live
        // SurfaceView.
        assertEquals(((SurfaceView) ((LinearLayout) main.findViewById(R.id.ly_surface_view)).getChildAt(0))
                .getHolder().getSurface(), renderedTo);

        // Cancelling asks for confirmation. After the positive answer, the device's monitors count
        // falls to 0 and main_video is visible.
        click(main, R.id.bt_main_cancel_term);
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(await(() -> device.monitors.get() == 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_video).getVisibility());
    }

    @Test
    public void aSampleWithoutAVideoTrackDecodesNothing() throws Exception {
        // Uses the same resource as the streaming test, but registered as an AAC track.
        phoneCodec(R.raw.monitor_3g, MediaFormat.MIMETYPE_AUDIO_AAC);
        assertTrue(Screens.connect(main, 0));

        long sent = device.monitorBytes;
        assertTrue(await(() -> device.monitorBytes > sent + 4 * TerminalStandIn.MONITOR_BLOCK));
        // Data still flowed from the device, so an empty decoded list and a null renderedTo show
        // the decoder was neither fed nor configured.
        assertTrue(decoded.isEmpty());
        assertNull(renderedTo);
    }

    @Test
    public void onTheDashcamsWifiTheLiveViewIsLocal() throws Exception {
        // the phone joins the dashcam's Wi-Fi; the decoder takes its format from the Wi-Fi sample
        phoneCodec(R.raw.monitor_wifi, MediaFormat.MIMETYPE_VIDEO_AVC);
        // Joined before connect. The first entry of the terminal list is confirmed to be marked
        // Wi-Fi before the connection starts.
        Screens.joinWifi(device, "dashcam-64");
        assertTrue(ServiceHub.getInstance().getTerminalManager().getTermList().get(0).isWifi());

        assertTrue(Screens.connect(main, 0));

        assertTrue(await(() -> device.monitorMode == 0));
        assertTrue(await(() -> !decoded.isEmpty()));
        assertEquals(R.drawable.state_wifi,
                shadowOf(main.findViewById(R.id.iv_main_term_connect_type).getBackground()).getCreatedFromResId());
    }

    @Test
    public void snapshotPhotoAndVideo() throws Exception {
        assertTrue(Screens.connect(main, 0));

        // A photo snapshot counts once on the device, and its button is enabled again afterwards.
        click(main, R.id.ly_main_camera_able);
        assertTrue(await(() -> device.photos == 1 && main.findViewById(R.id.ly_main_camera_able).isEnabled()));

        click(main, R.id.ly_main_video);
        // Checked right after the click, without await, so the disable happens within the click
        // itself.
        assertTrue(!main.findViewById(R.id.ly_main_video).isEnabled());
        assertTrue(await(() -> device.videos == 1
                && "倒计时 11".equals(((TextView) main.findViewById(R.id.iv_snap_countdown)).getText().toString())));
        // Advancing the main looper by 11 seconds runs the countdown out from 倒计时 11. This hides
        // the countdown and re-enables the video button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.GONE, main.findViewById(R.id.iv_snap_countdown).getVisibility());
        assertTrue(main.findViewById(R.id.ly_main_video).isEnabled());
    }

    @Test
    public void snapshotFailsWhenTheCardFailed() throws Exception {
        assertTrue(Screens.connect(main, 0));
        // the card failed, not yet noticed to the app
        device.tfCardFault = true;

        // The fault is set only on the device, so the photo request fails with a toast and the
        // button comes back enabled.
        click(main, R.id.ly_main_camera_able);
        assertTrue(toasts("抓拍失败"));
        assertTrue(main.findViewById(R.id.ly_main_camera_able).isEnabled());

        click(main, R.id.ly_main_video);
        assertTrue(await(() -> main.findViewById(R.id.iv_snap_countdown).getVisibility() == View.GONE
                && main.findViewById(R.id.ly_main_video).isEnabled()));
        // The device counted neither a photo nor a video.
        assertEquals(0, device.photos + device.videos);
    }

    @Test
    public void tapTurnsTheCameraAndLongPressResetsIt() throws Exception {
        assertTrue(Screens.connect(main, 0));
        // surfaceView is read from the activity's field. The touches land at a quarter of its
        // width and height.
        SurfaceView live = main.surfaceView;
        float x = live.getWidth() / 4f;
        float y = live.getHeight() / 4f;

        touch(live, MotionEvent.ACTION_DOWN, x, y);
        touch(live, MotionEvent.ACTION_UP, x, y);
        // A tap at that point turns the camera to x 80, y 60 on the device.
        assertTrue(await(() -> device.cameraX == 80 && device.cameraY == 60));

        // held for the code's two seconds
        touch(live, MotionEvent.ACTION_DOWN, x, y);
        // With only the DOWN sent, the device reaches 160, 120 while the finger is still down. The
        // UP comes after this check.
        assertTrue(await(() -> device.cameraX == 160 && device.cameraY == 120));
        touch(live, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void terminalTimeIsSynced() throws Exception {
        // a new dashcam, whose clock was never set, runs a day behind
        device.clockOffset = -24 * 3600 * 1000L;
        // The offset set above is -24 × 3600 × 1000 = -86,400,000 ms. After the sync it must lie
        // within 5000 ms of zero.
        assertTrue(Screens.connect(main, 0));

        // Screens.dialog() gives the dialog shown after connecting, and the sync is started from
        // its btn_snyc_term_time button.
        Screens.dialog().findViewById(R.id.btn_snyc_term_time).performClick();

        assertTrue(toasts("同步终端时间成功"));
        assertTrue(Math.abs(device.clockOffset) < 5000);
        assertEquals(1, device.params.getVisible());
        // asked once
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(!shown.isShowing() || shown.findViewById(R.id.btn_snyc_term_time) == null);
        }
    }

    @Test
    public void hintsOverTheLiveView() throws Exception {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "北京市东城区东长安街1号");
        // AddressGeocoder is installed as a shadow through @Config, and its addresses list is
        // static. The address added here is shown for the device's position, and the list is
        // cleared at the end of the test.
        AddressGeocoder.addresses.add(address);
        device.latitude = 39907000;
        device.longitude = 116397000;
        assertTrue(Screens.connect(main, 0));

        // the address line of the dashcam's position
        TextView gps = (TextView) main.findViewById(R.id.tv_main_gps);
        assertTrue(await(() -> "北京市东城区东长安街1号".equals(gps.getText().toString())));
        assertEquals(View.VISIBLE, gps.getVisibility());

        // the dashcam notices its TF card failed
        assertTrue(Screens.standIns.terminal.pushTfCardFault(UID, true));
        View tfCard = main.findViewById(R.id.iv_term_fault_tfcard);
        assertTrue(await(() -> tfCard.getVisibility() == View.VISIBLE));
        assertTrue(((AnimationDrawable) tfCard.getBackground()).isRunning());
        click(main, R.id.ly_main_camera_able);
        // Once the app knows of the fault, a snapshot tap gets the storage-card toast.
        assertTrue(toasts("终端存储卡不可用"));

        // a message arrives from the server
        Screens.standIns.server.pushMessage(PHONE, (byte) 1, "终端检测到振动");
        // A type 1 message from the server for PHONE shows the new-message hint over the live
        // view.
        assertTrue(await(() -> main.findViewById(R.id.tv_new_message_hint).getVisibility() == View.VISIBLE));
        AddressGeocoder.addresses.clear();
    }
}
