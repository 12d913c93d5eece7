/*
 * Tests RecorderByCarActivity against a dashcam device bound to PHONE, whose files
 * RecordFiles.file finds under /videos, /event_videos and /gps, and against copies the tests place
 * in the phone's storage. setUp connects MainActivity over the internet, joins the dashcam's Wi-Fi
 * and waits for the terminal login and remote IP check. It also gives AddressGeocoder one Beijing
 * address, so each record's place reads 北京市东城区东长安街. Each test opens the records screen from
 * MainActivity and reads its list, event, map and date fragments through their views. It waits
 * with Screens.await wherever the work is done off the main thread.
 */
package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.await;
import static com.rendalin.lingtong.ui.activity.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.VideoView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapProbe;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.ui.pullrefreshview.PullToRefreshListView;
import com.rendalin.lingtong.ui.view.HorizontalListView;
import com.rendalin.lingtong.ui.view.ProgressView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import terminal.FtpStandIn;
import terminal.RecordFiles;
import terminal.TerminalStandIn;

/**
 * The driving records, with the phone on the dashcam's Wi-Fi: the dashcam stand-in serves its
 * record files over FTP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressGeocoder.class)
public class RecordsTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    private static final String PHONE = "13800000072";
    private static final String UID = "LTDC0000000000000072";
    /**
     * FIRST is the day's 08:10 record, the newest, so it heads the list; SECOND is the 08:00
     * record below it.
     */
    private static final String FIRST = RecordFiles.DAY + "-081000.mov";
    private static final String SECOND = RecordFiles.DAY + "-080000.mov";
    private TerminalStandIn.Device device;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Screens.start();
        // Registers the dashcam UID as owned by PHONE, with 72 as the third argument.
        device = Screens.ownDashcam(PHONE, UID, "72");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // connected over the internet, then on the dashcam's Wi-Fi: the link is made again, with FTP
        assertTrue(Screens.connect(main, 0));
        // After this the connection is made again over the dashcam's Wi-Fi, which is where its FTP
        // files are reached.
        Screens.joinWifi(device, "dashcam-72");
        ServiceHub hub = ServiceHub.getInstance();
        // Both the terminal login and the remote IP check must hold before any test lists records
        // over FTP.
        assertTrue(await(() -> hub.getTerminalManager().isLoginSucceeded() && hub.getActiveConnection().isRemoteIpOk()));
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("北京市");
        address.setSubLocality("东城区");
        address.setThoroughfare("东长安街");
        // The address list is static; tearDown empties it.
        AddressGeocoder.addresses.add(address);
    }

    @After
    public void tearDown() {
        // pace is static, and downloadCancelled raises it to 500, so it is put back to 50 for the
        // next test.
        FtpStandIn.pace = 50;
        AddressGeocoder.addresses.clear();
        Screens.stop();
    }

    private RecorderByCarActivity openRecords() throws Exception {
        // The record tab makes MainActivity start RecorderByCarActivity; Screens.starts checks
        // that, and the activity is then built by hand, since Robolectric does not launch it.
        click(main, R.id.rb_main_record_able);
        assertTrue(Screens.starts(main, RecorderByCarActivity.class));
        RecorderByCarActivity records = Robolectric.buildActivity(RecorderByCarActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return records;
    }

    private static ListView list(RecorderByCarActivity records) {
        // The pull-to-refresh view wraps the real ListView, which getRefreshableView returns.
        return ((PullToRefreshListView) records.listFragment.getView().findViewById(R.id.list_video_record)).getRefreshableView();
    }

    @Test
    public void eventRecordsDownloadedAndDeleted() throws Exception {
        RecorderByCarActivity records = openRecords();
        // The first right icon of the title bar switches to the event records fragment.
        click(records, R.id.common_titlebar_img_right_one);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((PullToRefreshListView) records.eventListFragment.getView().findViewById(R.id.list_capture_photo))
                .getRefreshableView();
        String name = RecordFiles.DAY + "-080500.mov";
        // Both the adapter count and the laid-out child count are checked, since row reads
        // laid-out children and returns null before layout.
        assertTrue(await(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1
                && "08:05:00".equals(text(row(list, 0), R.id.tv_datetime))
                && "北京市东城区东长安街".equals(text(row(list, 0), R.id.tv_location))));

        // The download button copies the record into the phone's event folder; once it is done,
        // the row shows the complete icon.
        row(list, 0).findViewById(R.id.img_delete_download).performClick();
        assertTrue(await(() -> local("event", name).isFile()
                && row(list, 0).findViewById(R.id.img_delete_complete).getVisibility() == View.VISIBLE));

        // deleted on the dashcam, the phone's copy stays
        row(list, 0).findViewById(R.id.img_delete_capture).performClick();
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting on the dashcam removes its file under /event_videos and empties the list, while
        // the phone's copy is kept.
        assertTrue(await(() -> !RecordFiles.file(device, "/event_videos/" + name).exists() && list.getAdapter().getCount() == 0));
        assertTrue(local("event", name).isFile());
    }

    @Test
    public void trackMapOfTheDayChoosesAClip() throws Exception {
        RecorderByCarActivity records = openRecords();
        // The second right icon of the title bar switches to the map fragment; its MapView is the
        // first child of the main_map container.
        click(records, R.id.common_titlebar_img_right_two);
        shadowOf(Looper.getMainLooper()).idle();
        BaiduMap map = ((MapView) ((ViewGroup) records.mapFragment.getView().findViewById(R.id.main_map)).getChildAt(0))
                .getMap();

        // the day's two tracks, a marker at the start of each
        assertTrue(await(() -> overlays(map, Polyline.class).size() == 2 && overlays(map, Marker.class).size() == 2));
        // Tapping the first marker opens its info window; tapping that window starts
        // PlaybackActivity.
        assertTrue(MapProbe.tap(map, (Marker) overlays(map, Marker.class).get(0)));
        MapProbe.tapInfoWindow(map);

        Intent play = shadowOf(records).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), play.getComponent().getClassName());
        // The pattern accepts either 080000 or 081000, so the clip of either track passes.
        assertTrue(play.getStringExtra("FILE_PATH").matches("ftp://127\\.0\\.0\\.1/videos/" + RecordFiles.DAY + "-08[01]000\\.mov"));
    }

    @Test
    public void trackMapOfADayTheDashcamLacks() throws Exception {
        // Three days the phone holds: the dashcam's day, the day before, and a third day the
        // dashcam has no records for.
        String[] phoneDays = { SECOND, RecordFiles.DAY_BEFORE + "-190000.mov", "20261213-100000.mov" };
        for (String name : phoneDays) {
            // Each phone copy is the dashcam's SECOND file under a new name.
            Files.copy(RecordFiles.file(device, "/videos/" + SECOND).toPath(), local("videos", name).toPath());
        }
        RecorderByCarActivity records = openRecords();
        HorizontalListView dates = (HorizontalListView) records.listFragment.getView().findViewById(R.id.horizon_listview);
        // The right button switches the list to the phone's own records, which span the three
        // days.
        inList(records, R.id.common_ui_btn_right).performClick();
        assertTrue(await(() -> dates.getAdapter().getCount() == 3 && dates.getChildCount() == 3));
        // the phone's third day, which the dashcam has not
        tap(dates, dates.getChildAt(2));

        click(records, R.id.common_titlebar_img_right_two);
        shadowOf(Looper.getMainLooper()).idle();
        BaiduMap map = ((MapView) ((ViewGroup) records.mapFragment.getView().findViewById(R.id.main_map)).getChildAt(0))
                .getMap();

        // the dashcam's last day instead
        assertTrue(await(() -> overlays(map, Polyline.class).size() == 1));
    }

    @Test
    public void clipOfTheDashcamPlayed() throws Exception {
        RecorderByCarActivity records = openRecords();
        ListView list = list(records);
        // Both of the day's records are laid out before row 0 is clicked.
        assertTrue(await(() -> list.getChildCount() == 2));

        // Clicking the thumbnail starts playback straight from the dashcam's FTP path, with
        // nothing downloaded first.
        row(list, 0).findViewById(R.id.img_photo).performClick();

        Intent play = shadowOf(records).getNextStartedActivity();
        assertEquals("ftp://127.0.0.1/videos/" + FIRST, play.getStringExtra("FILE_PATH"));
        // The player is built from the captured intent; it shows a progress dialog while the video
        // loads.
        ActivityController<PlaybackActivity> controller = Robolectric.buildActivity(PlaybackActivity.class, play).setup();
        ShadowVideoView video = shadowOf((VideoView) controller.get().findViewById(R.id.videoViewPlayback));
        assertEquals("ftp://127.0.0.1/videos/" + FIRST, video.getVideoPath());
        assertTrue(controller.get().progressDialog.isShowing());
        // played to the end
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(controller.get().isFinishing());
    }

    private static List<Overlay> overlays(BaiduMap map, Class<? extends Overlay> type) {
        List<Overlay> found = new ArrayList<Overlay>();
        try {
            // MapProbe.overlays can throw a checked exception; it is rethrown as an AssertionError
            // so the test fails on it.
            for (Overlay overlay : MapProbe.overlays(map)) {
                if (type.isInstance(overlay)) {
                    found.add(overlay);
                }
            }
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
        return found;
    }

    /** A view of the record list's screen. */
    private static View inList(RecorderByCarActivity records, int id) {
        return records.listFragment.getView().findViewById(id);
    }

    /** Row i's view as the list shows it. */
    private static View row(ListView list, int i) {
        // Child views are indexed from the first visible position, so a row that is not laid out
        // gives null.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A tap on a child of the date strip, in screen coordinates as its gesture listener reads them. */
    private static void tap(View strip, View child) {
        int[] at = new int[2];
        child.getLocationOnScreen(at);
        // The child's centre in screen coordinates, which is where the strip's gesture handling
        // looks.
        float x = at[0] + child.getWidth() / 2f;
        float y = at[1] + child.getHeight() / 2f;
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 10 ms after the down at the same point, so the two read as a tap; 400 ms of
        // looper time then lets the delayed work of the day change run.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static File local(String dir, String name) {
        // The phone's copy lives under lingtong/PHONE/UID/dir/name in external storage, with dir
        // being videos or event.
        return new File(Environment.getExternalStorageDirectory(), "lingtong/" + PHONE + "/" + UID + "/" + dir + "/" + name);
    }

    @Test
    public void recordsByDateDownloadedAndDeleted() throws Exception {
        RecorderByCarActivity records = openRecords();
        ListView list = list(records);
        HorizontalListView dates = (HorizontalListView) records.listFragment.getView().findViewById(R.id.horizon_listview);

        // the newest day first, its records newest first, with their place names
        assertTrue(await(() -> dates.getAdapter().getCount() == 2 && list.getAdapter().getCount() == 2
                && list.getChildCount() > 0 && "北京市东城区东长安街".equals(text(row(list, 0), R.id.tv_location))));
        assertEquals("08:10:00", text(row(list, 0), R.id.tv_datetime));

        // the day before
        tap(dates, dates.getChildAt(1));
        assertTrue(await(() -> list.getAdapter().getCount() == 1 && "19:00:00".equals(text(row(list, 0), R.id.tv_datetime))));

        // downloaded, with its progress
        String name = RecordFiles.DAY_BEFORE + "-190000.mov";
        row(list, 0).findViewById(R.id.img_delete_download).performClick();
        ProgressView progress = (ProgressView) row(list, 0).findViewById(R.id.progress_download);
        // The progress bar moves above 0 before the file is complete.
        assertTrue(await(() -> progress.getProgress() > 0));
        assertTrue(await(() -> local("videos", name).isFile()
                && row(list, 0).findViewById(R.id.img_delete_complete).getVisibility() == View.VISIBLE));
        // The finished file has the full VIDEO_SIZE, so no part of the download is missing.
        assertEquals(RecordFiles.VIDEO_SIZE, local("videos", name).length());

        // the phone's copy, deleted
        inList(records, R.id.common_ui_btn_right).performClick();
        assertTrue(await(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1
                && "19:00:00".equals(text(row(list, 0), R.id.tv_datetime))));
        row(list, 0).findViewById(R.id.img_delete_capture).performClick();
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting in the phone's list removes only the local copy; the dashcam still holds its
        // file.
        assertFalse(local("videos", name).exists());
        assertTrue(RecordFiles.file(device, "/videos/" + name).exists());
    }

    @Test
    public void chosenRecordStaysChosenWhenOneAboveIsDeleted() throws Exception {
        RecorderByCarActivity records = openRecords();
        ListView list = list(records);
        assertTrue(await(() -> list.getChildCount() == 2));
        // Batch mode shows a checkbox on each row; row 1, SECOND, is chosen.
        inList(records, R.id.txt_deleteall).performClick();
        assertTrue(await(() -> row(list, 1).findViewById(R.id.img_select_checkBox).getVisibility() == View.VISIBLE));
        ((CompoundButton) row(list, 1).findViewById(R.id.img_select_checkBox)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();

        // the first record deleted on its own, then the chosen one in the batch
        row(list, 0).findViewById(R.id.img_delete_capture).performClick();
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(await(() -> !RecordFiles.file(device, "/videos/" + FIRST).exists() && list.getAdapter().getCount() == 1));
        inList(records, R.id.btn_operation_delete).performClick();
        Screens.answer(DialogInterface.BUTTON_POSITIVE);

        assertTrue(await(() -> !RecordFiles.file(device, "/videos/" + SECOND).exists()));
    }

    @Test
    public void awayFromTheDashcamsWifiOnlyThePhonesRecords() throws Exception {
        // A phone copy of SECOND, the only record the list should show once the Wi-Fi link is
        // gone.
        Files.copy(RecordFiles.file(device, "/videos/" + SECOND).toPath(), local("videos", SECOND).toPath());
        // A Wi-Fi disconnected broadcast sent before the records screen opens, so the screen opens
        // as if the phone were off the dashcam's network.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED)));
        shadowOf(Looper.getMainLooper()).idle();

        RecorderByCarActivity records = openRecords();
        ListView list = list(records);

        assertEquals(View.GONE, inList(records, R.id.common_ui_btn_left).getVisibility());
        // The dashcam button is hidden and the middle button reads 手机本地, the phone's own records.
        assertEquals("手机本地", ((TextView) inList(records, R.id.common_ui_btn_mid)).getText().toString());
        assertTrue(await(() -> list.getChildCount() == 1 && "08:00:00".equals(text(row(list, 0), R.id.tv_datetime))));
    }

    @Test
    public void downloadCancelled() throws Exception {
        RecorderByCarActivity records = openRecords();
        ListView list = list(records);
        assertTrue(await(() -> list.getChildCount() == 2));

        // a slow link
        FtpStandIn.pace = 500;
        row(list, 1).findViewById(R.id.img_delete_download).performClick();
        ProgressView progress = (ProgressView) row(list, 1).findViewById(R.id.progress_download);
        assertTrue(await(() -> progress.getProgress() > 0));
        row(list, 1).findViewById(R.id.img_delete_cancel).performClick();
        Screens.answer(DialogInterface.BUTTON_POSITIVE);

        // the row offers the download again; nothing is left on the phone
        assertTrue(await(() -> row(list, 1).findViewById(R.id.img_delete_download).getVisibility() == View.VISIBLE
                && !local("videos", SECOND + ".tmp").exists()));
        assertFalse(local("videos", SECOND).exists());
    }

    @Test
    public void recordsRefreshedAndDeletedOnTheDashcam() throws Exception {
        RecorderByCarActivity records = openRecords();
        ListView list = list(records);
        assertTrue(await(() -> list.getAdapter().getCount() == 2));

        // a new record on the dashcam, shown after a pull
        String added = RecordFiles.DAY + "-083000.mov";
        // A new 08:30 record on the dashcam, copied from SECOND; being the newest, it comes first
        // after the refresh.
        Files.copy(RecordFiles.file(device, "/videos/" + SECOND).toPath(), RecordFiles.file(device, "/videos/" + added).toPath());
        View pull = inList(records, R.id.list_video_record);
        // A downward drag from y=10 to y=600 on the list, then the finger lifted, pulls the list
        // to refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 15, MotionEvent.ACTION_MOVE, 10, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 600, 0));
        assertTrue(await(() -> list.getAdapter().getCount() == 3 && "08:30:00".equals(text(row(list, 0), R.id.tv_datetime))));

        // deleted on the dashcam, with its thumbnail and track
        row(list, 0).findViewById(R.id.img_delete_capture).performClick();
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(await(() -> !RecordFiles.file(device, "/videos/" + added).exists() && list.getAdapter().getCount() == 2));
        // Deleting a record on the dashcam also removes its .jpg thumbnail and its .xml track
        // under /gps.
        assertFalse(RecordFiles.file(device, "/videos/" + added.replace(".mov", ".jpg")).exists());
        assertFalse(RecordFiles.file(device, "/gps/" + added.replace(".mov", ".xml")).exists());

        // the batch: nothing chosen, then all of the day
        inList(records, R.id.txt_deleteall).performClick();
        // The batch delete with nothing chosen only shows the toast 请选择需要删除的记录, asking for records
        // to be chosen.
        inList(records, R.id.btn_operation_delete).performClick();
        assertTrue(Screens.toasts("请选择需要删除的记录"));
        // Select all then removes both of the day's records; the list falls back to the day
        // before, leaving its one 19:00 record.
        inList(records, R.id.select_all).performClick();
        inList(records, R.id.btn_operation_delete).performClick();
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(await(() -> !RecordFiles.file(device, "/videos/" + FIRST).exists()
                && !RecordFiles.file(device, "/videos/" + SECOND).exists()
                && list.getAdapter().getCount() == 1 && "19:00:00".equals(text(row(list, 0), R.id.tv_datetime))));
    }
}
