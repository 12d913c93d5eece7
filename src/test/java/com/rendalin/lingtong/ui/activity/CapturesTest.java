package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.await;
import static com.rendalin.lingtong.ui.activity.Screens.click;
import static com.rendalin.lingtong.ui.activity.Screens.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.message.TextMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import share.ShareStandIn;
import terminal.RecordFiles;
import terminal.TerminalStandIn;

/**
 * My captures, against the dashcam stand-in over the terminal link (P2P): the dashcam announces
 * each snapshot, the app fetches it from the dashcam, and the captures screen lists it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressGeocoder.class)
public class CapturesTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    private static final String PHONE = "13800000071";
    private static final String UID = "LTDC0000000000000071";
    /**
     * File names start with the day and then the time, so PHOTO and PHOTO_BEFORE fall on two days.
     */
    private static final String PHOTO = "/snap/" + RecordFiles.DAY + "-090000.jpg";
    private static final String PHOTO_BEFORE = "/snap/" + RecordFiles.DAY_BEFORE + "-180000.jpg";
    private static final String VIDEO = "/snap/" + RecordFiles.DAY + "-090500-116.397-39.907.mov";
    private TerminalStandIn.Device device;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Screens.start();
        device = Screens.ownDashcam(PHONE, UID, "71");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dashcam in the main screen's first row must be connected before any test announces a
        // snapshot.
        assertTrue(Screens.connect(main, 0));
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    /** The dashcam announces a snapshot (0x1047) as it does after taking one. */
    private void announce(String path) throws Exception {
        TextMessage snap = new TextMessage();
        snap.setText(path);
        // The announcement must reach the app for the fetch to start.
        assertTrue(Screens.standIns.terminal.push(UID, snap));
    }

    private static File local(String dir, String path) {
        // Where the app keeps a fetched file: for PHOTO, lingtong/13800000071/snap_photos/ plus
        // the file's own name, under external storage.
        return new File(Environment.getExternalStorageDirectory(), "lingtong/" + PHONE + "/" + dir + "/"
                + new File(path).getName());
    }

    private CapturePhotoActivity openCaptures() throws Exception {
        click(main, R.id.ly_main_photograph);
        // The click only records the start of CapturePhotoActivity; the screen itself is built on
        // the next line.
        assertTrue(Screens.starts(main, CapturePhotoActivity.class));
        return Robolectric.buildActivity(CapturePhotoActivity.class).setup().get();
    }

    @Test
    public void snapshotPhotosByDayThenBatchDeleted() throws Exception {
        CapturePhotoActivity captures = openCaptures();
        ListView days = (ListView) captures.findViewById(R.id.list_capture_photo);

        announce(PHOTO);
        announce(PHOTO_BEFORE);
        // Two photos from two days make two rows.
        assertTrue(await(() -> local("snap_photos", PHOTO).isFile() && local("snap_photos", PHOTO_BEFORE).isFile()
                && days.getAdapter().getCount() == 2));
        // fetched, then taken off the dashcam
        assertFalse(RecordFiles.file(device, PHOTO).exists());

        // batch mode: nothing chosen yet
        click(captures, R.id.common_titlebar_ly_right);
        // Batch mode shows the operation bar.
        assertEquals(View.VISIBLE, captures.findViewById(R.id.layout_operation).getVisibility());
        click(captures, R.id.btn_operation_delete);
        // Deleting with nothing chosen only shows a toast.
        assertTrue(toasts("请选择需要删除的消息"));

        // all chosen, deleted on confirming
        click(captures, R.id.common_titlebar_ly_right);
        click(captures, R.id.btn_operation_delete);
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        // Once the deletion is confirmed, the rows go and so does the local file.
        assertTrue(await(() -> days.getAdapter().getCount() == 0));
        assertFalse(local("snap_photos", PHOTO).exists());
    }

    @Test
    public void snapshotMissingOnTheDashcam() throws Exception {
        openCaptures();
        // With the file gone from the dashcam, the fetch has nothing to load.
        RecordFiles.file(device, PHOTO).delete();

        announce(PHOTO);

        assertTrue(toasts("下载失败"));
        // A failed fetch leaves no local file behind.
        assertFalse(local("snap_photos", PHOTO).exists());
    }

    @Test
    public void galleryOfTheDaysPhotos() throws Exception {
        CapturePhotoActivity captures = openCaptures();
        ListView days = (ListView) captures.findViewById(R.id.list_capture_photo);
        announce(PHOTO);
        announce(PHOTO_BEFORE);
        assertTrue(await(() -> local("snap_photos", PHOTO_BEFORE).isFile() && days.getAdapter().getCount() == 2));

        // the newest photo opens the gallery
        GridView grid = (GridView) days.getAdapter().getView(0, null, days).findViewById(R.id.grid_photo);
        // performItemClick runs the grid's item handler as a tap would; the idle that follows lets
        // it start the gallery.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(captures).getNextStartedActivityForResult().intent;
        assertEquals(PhotoGalleryActivity.class.getName(), open.getComponent().getClassName());
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, open).setup().get();
        TextView page = (TextView) gallery.findViewById(R.id.txt_photo_num);
        // The gallery pages through both photos, across both days.
        assertEquals("1/2", page.getText().toString());

        // swiped to the day before, shared
        gallery.pager.setCurrentItem(1);
        assertEquals("2/2", page.getText().toString());
        click(gallery, R.id.bt_img_photo_share);
        Intent share = shadowOf(gallery).getNextStartedActivity();
        // The send intent inside the chooser carries the local file of the page shown.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(local("snap_photos", PHOTO_BEFORE)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // deleted
        click(gallery, R.id.bt_img_photo_delete);
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting the page shown leaves one page and removes only that photo's file.
        assertEquals("1/1", page.getText().toString());
        assertFalse(local("snap_photos", PHOTO_BEFORE).exists());
        assertTrue(local("snap_photos", PHOTO).exists());
    }

    @Test
    public void snapshotKeptOnTheDashcamWhenItsTransferBreaks() throws Exception {
        openCaptures();
        // the file channel closes before its first byte
        Screens.standIns.terminal.setChannelHandler((dashcam, channel, socket) -> socket.close());

        announce(PHOTO);

        assertTrue(toasts("下载失败"));
        // The dashcam still holds the snapshot, since it is taken off only after a complete fetch.
        assertTrue(RecordFiles.file(device, PHOTO).exists());
    }

    @Test
    public void photosOfOneDayInTwoYearsUnderTwoDates() throws Exception {
        // Subtracting 10000 from a yyyyMMdd day lowers only its year, giving the same month and
        // day one year earlier.
        String yearBefore = "/snap/" + (Integer.parseInt(RecordFiles.DAY) - 10000) + "-090000.jpg";
        // The dashcam gets a copy of PHOTO's file under that name, so both announced paths can be
        // fetched.
        Files.copy(RecordFiles.file(device, PHOTO).toPath(), RecordFiles.file(device, yearBefore).toPath());
        CapturePhotoActivity captures = openCaptures();
        ListView days = (ListView) captures.findViewById(R.id.list_capture_photo);

        announce(PHOTO);
        announce(yearBefore);

        // The same month and day in two years must stay two rows.
        assertTrue(await(() -> local("snap_photos", yearBefore).isFile() && days.getAdapter().getCount() == 2));
    }

    @Test
    public void galleryPagesAfterTheFirstPhotoIsDeleted() throws Exception {
        String later = "/snap/" + RecordFiles.DAY + "-100000.jpg";
        // A second photo of the same day, later than PHOTO.
        Files.copy(RecordFiles.file(device, PHOTO).toPath(), RecordFiles.file(device, later).toPath());
        CapturePhotoActivity captures = openCaptures();
        ListView days = (ListView) captures.findViewById(R.id.list_capture_photo);
        announce(later);
        announce(PHOTO);
        announce(PHOTO_BEFORE);
        // Three photos over two days still make two rows.
        assertTrue(await(() -> local("snap_photos", PHOTO_BEFORE).isFile() && local("snap_photos", PHOTO).isFile()
                && days.getAdapter().getCount() == 2));
        GridView grid = (GridView) days.getAdapter().getView(0, null, days).findViewById(R.id.grid_photo);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(captures).getNextStartedActivityForResult().intent;
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, open).setup().get();

        click(gallery, R.id.bt_img_photo_delete);
        Screens.answer(DialogInterface.BUTTON_POSITIVE);

        // each page left shows a photo of its own
        assertEquals("1/2", ((TextView) gallery.findViewById(R.id.txt_photo_num)).getText().toString());
        Set<Object> shown = new HashSet<Object>();
        for (int i = 0; i < gallery.pager.getChildCount(); i++) {
            // add returns false for a photo already seen, so two pages showing one photo fail
            // here.
            assertTrue(shown.add(((PhotoGalleryActivity.PhotoItemState) gallery.pager.getChildAt(i).getTag()).getPhoto()));
        }
        assertEquals(2, shown.size());
    }

    /** The video tab after the dashcam announced a short video, its row once the place is known. */
    private View videoRow(CapturePhotoActivity captures) throws Exception {
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("北京市");
        address.setSubLocality("东城区");
        address.setThoroughfare("东长安街");
        address.setSubThoroughfare("1号");
        // The shadowed geocoder returns this address for any lookup.
        AddressGeocoder.addresses.add(address);
        // The right title button switches to the video tab; idling lets the switch finish before
        // the list is read.
        click(captures, R.id.common_ui_btn_right);
        shadowOf(Looper.getMainLooper()).idle();
        ListView videos = (ListView) captures.findViewById(R.id.list_capture_video);
        announce(VIDEO);
        // The place is the admin area, sub-locality, thoroughfare and sub-thoroughfare joined with
        // no separator.
        assertTrue(await(() -> local("snap_videos", VIDEO).isFile() && videos.getAdapter().getCount() == 1
                && "北京市东城区东长安街1号".equals(((TextView) videos.getAdapter().getView(0, null, videos)
                        .findViewById(R.id.tv_location)).getText().toString())));
        // The list is static and outlives the test, so it is emptied once the row has used it.
        AddressGeocoder.addresses.clear();
        assertFalse(RecordFiles.file(device, VIDEO).exists());
        // A fresh row view, built with the place already known.
        return videos.getAdapter().getView(0, null, videos);
    }

    @Test
    public void snapshotVideoWithItsPlaceIsShared() throws Exception {
        CapturePhotoActivity captures = openCaptures();
        View row = videoRow(captures);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_delete_complete).getVisibility());

        row.findViewById(R.id.img_delete_complete).performClick();

        // uploaded to the share server, whose link goes to the share chooser
        assertTrue(await(() -> Intent.ACTION_CHOOSER.equals(action(captures))));
        assertEquals(1, Screens.standIns.share.videos.size());
        String link = "http://127.0.0.1:" + ShareStandIn.PORT + Screens.standIns.share.videos.keySet().iterator().next();
        Intent send = shadowOf(captures).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(link));
        // The whole video reached the share server.
        assertEquals(RecordFiles.VIDEO_SIZE, Screens.standIns.share.videos.values().iterator().next().length);
    }

    @Test
    public void shareRefusedByTheServer() throws Exception {
        // Set before the screen opens; a 1024-byte limit makes the share server refuse the video.
        Screens.standIns.share.maxVideoBytes = 1024;
        CapturePhotoActivity captures = openCaptures();

        videoRow(captures).findViewById(R.id.img_delete_complete).performClick();

        assertTrue(toasts("文件准备失败，请重新操作"));
        assertTrue(Screens.standIns.share.videos.isEmpty());
        // No chooser or other activity was started.
        assertEquals(null, action(captures));
    }

    private static String action(CapturePhotoActivity activity) {
        // peek leaves the started intent queued, unlike getNextStartedActivity.
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent != null ? intent.getAction() : null;
    }
}
