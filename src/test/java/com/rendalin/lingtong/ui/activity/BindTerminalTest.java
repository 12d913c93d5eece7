package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.await;
import static com.rendalin.lingtong.ui.activity.Screens.click;
import static com.rendalin.lingtong.ui.activity.Screens.started;
import static com.rendalin.lingtong.ui.activity.Screens.terminalRow;
import static com.rendalin.lingtong.ui.activity.Screens.toasts;
import static com.rendalin.lingtong.ui.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Binding a dashcam (typed id or QR code from the camera) and unbinding it from the list, against
 * the server stand-in's bind request (0x20) and bind list.
 */
@RunWith(RobolectricTestRunner.class)
public class BindTerminalTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    private static final String PHONE = "13800000062";
    /**
     * Second account; it owns UID_OTHERS, so PHONE's attempt to bind that dashcam is refused.
     */
    private static final String OTHER = "13800000063";
    private static final String UID = "LTDC0000000000000062";
    private static final String UID_OTHERS = "LTDC0000000000000063";
    private MainActivity main;
    private BoundByScanActivity bind;

    @Before
    public void setUp() throws Exception {
        Screens.start();
        Screens.standIns.addDevice(UID, "SN0062", "dashcam-62");
        Screens.standIns.addDevice(UID_OTHERS, "SN0063", "dashcam-63");
        Screens.standIns.server.addAccount(PHONE, "secret62");
        Screens.standIns.server.addAccount(OTHER, "secret63");
        Screens.standIns.server.bindDevice(OTHER, UID_OTHERS);
        assertTrue(Screens.logIn(PHONE, "secret62"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the drop-down's bind row
        main.bindPopup.getContentView().findViewById(R.id.ly_main_list_bind).performClick();
        // The row's click only records the intent, which must name BoundByScanActivity; the bind
        // screen is then built from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BoundByScanActivity.class.getName(), intent.getComponent().getClassName());
        bind = Robolectric.buildActivity(BoundByScanActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    private int listed() {
        // Number of dashcams the drop-down's list adapter holds.
        return ((ListView) main.bindPopup.getContentView().findViewById(R.id.bind_term_list)).getAdapter().getCount();
    }

    @Test
    public void typedIdIsBoundAndListed() throws Exception {
        type(bind, R.id.et_scan_code, UID);
        // A typed id enables the bind button.
        assertTrue(bind.bindButton.isEnabled());

        click(bind, R.id.btn_scan_bound);

        assertTrue(toasts("绑定成功"));
        assertTrue(bind.isFinishing());
        assertEquals(Collections.singletonList(UID), Screens.standIns.server.boundTo(PHONE));
        // The drop-down's list fills in the background, so its count is polled.
        assertTrue(await(() -> listed() == 1));
        // The row shows the name given to addDevice, not the id.
        assertEquals("dashcam-62", ((TextView) terminalRow(main, 0).findViewById(R.id.tv_main_list_name)).getText().toString());
    }

    @Test
    public void rejectedBindShowsTheServersReason() throws Exception {
        type(bind, R.id.et_scan_code, UID_OTHERS);
        click(bind, R.id.btn_scan_bound);
        assertTrue(toasts("该终端已被其他用户绑定"));

        // An id that no device was added with gets the wrong-number reason.
        type(bind, R.id.et_scan_code, "LTDC0000000000000999");
        click(bind, R.id.btn_scan_bound);
        assertTrue(toasts("终端编号错误"));

        assertTrue(!bind.isFinishing());
        assertEquals(0, Screens.standIns.server.boundTo(PHONE).size());
        assertEquals(0, listed());
    }

    @Test
    public void unbindFromTheList() throws Exception {
        type(bind, R.id.et_scan_code, UID);
        click(bind, R.id.btn_scan_bound);
        assertTrue(await(() -> listed() == 1));

        terminalRow(main, 0).findViewById(R.id.tv_main_list_bind).performClick();
        // The confirmation names the dashcam by its name.
        assertEquals("是否解绑终端“dashcam-62”", shadowOf(Screens.dialog()).getMessage().toString());
        Screens.answer(DialogInterface.BUTTON_POSITIVE);

        assertTrue(toasts("终端已解除绑定"));
        assertTrue(await(() -> listed() == 0));
        assertEquals(0, Screens.standIns.server.boundTo(PHONE).size());
    }

    @Test
    public void scannedQrCodeFillsTheId() throws Exception {
        click(bind, R.id.img_scan);
        // The scan screen is started for a result, which is handed back through receiveResult
        // below.
        Intent intent = shadowOf(bind).getNextStartedActivityForResult().intent;
        assertEquals(ScanCameraActivity.class.getName(), intent.getComponent().getClassName());
        // a pause (a call, the screen off) lets the camera go; back in front the screen scans again
        ScanCameraActivity scan = Robolectric.buildActivity(ScanCameraActivity.class, intent).setup().pause().resume().get();

        // a preview frame (Y plane first, as NV21) that shows the id's QR code
        Camera.Size size = scan.camera.getParameters().getPreviewSize();
        // The QR matrix is exactly as large as the preview, so each module pixel maps to one frame
        // pixel.
        BitMatrix code = new QRCodeWriter().encode(UID, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds width × height luma bytes and half as many chroma bytes after them; for a
        // 640×480 preview that is 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so once the luma is written the frame is a grey-scale picture.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become 0 and light ones 255 in the luma plane.
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // The frame goes straight to the scanner's preview callback, the way a camera preview
        // frame arrives.
        new ScanPreviewCallback(scan).onPreviewFrame(frame, scan.camera);

        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        // The decoded id comes back under the "Code" extra.
        assertEquals(UID, result.getStringExtra("Code"));
        // Handing the result back fills the id field and enables binding, as a typed id does.
        shadowOf(bind).receiveResult(intent, Activity.RESULT_OK, result);
        assertEquals(UID, ((TextView) bind.findViewById(R.id.et_scan_code)).getText().toString());
        assertTrue(bind.bindButton.isEnabled());
    }
}
