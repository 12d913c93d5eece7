/*
 * Drives a portrait change from SettingByHomeActivity through PhotoActivity and CropImageActivity
 * for an account logged in to the test server. Robolectric starts no activity and routes no result
 * by itself, so the tests capture each started intent and hand the results back by hand. setUp
 * mounts external storage, logs PHONE in, writes a blank 64x48 PNG under DCIM/Camera, and taps the
 * home portrait, keeping the intent that opens PhotoActivity. Each test builds PhotoActivity from
 * that intent and leads a picture through cropping. Feeding the result to home starts the upload,
 * whose outcome shows as a toast.
 */
package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.click;
import static com.rendalin.lingtong.ui.activity.Screens.text;
import static com.rendalin.lingtong.ui.activity.Screens.toasts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.ui.util.image.ImageFileUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A new portrait: picked from the phone's pictures or taken with the camera, cropped, uploaded
 * (0x15 over TCP); the server then returns it as the account's portrait (0x19).
 */
@RunWith(RobolectricTestRunner.class)
public class PortraitTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    private static final String PHONE = "13800000082";
    /**
     * Static because the Pictures provider, which Robolectric creates by itself, has to read the
     * same file.
     */
    private static File picture;
    private SettingByHomeActivity home;
    /**
     * The intent home started for PhotoActivity; it both builds PhotoActivity and later carries
     * that activity's result back to home.
     */
    private Intent pick;

    /** The phone's media store: one picture in the Camera folder (the test's picture file). */
    public static class Pictures extends Screens.QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The thumbnail query gets an empty cursor with the columns it asked for, so the
            // picture has no thumbnail.
            if (uri.equals(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI)) {
                return new MatrixCursor(projection);
            }
            // Any other query gets one row with id 1, the picture's path and the bucket name
            // Camera, which the photo screen shows as the folder name.
            MatrixCursor images = new MatrixCursor(new String[] { MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
            images.addRow(new Object[] { 1, picture.getPath(), "Camera" });
            return images;
        }

    }

    @Before
    public void setUp() throws Exception {
        // Storage is mounted before anything uses a path under getExternalStorageDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Screens.start();
        Screens.standIns.server.addAccount(PHONE, "secret82");
        assertTrue(Screens.logIn(PHONE, "secret82"));
        picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/cat.png");
        picture.getParentFile().mkdirs();
        // A plain RGB image is all the crop screen needs to show something it can crop.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        home = Robolectric.buildActivity(SettingByHomeActivity.class).setup().get();
        click(home, R.id.ly_home_head);
        // Tapping the head row must start PhotoActivity; that intent is kept for both tests.
        pick = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), pick.getComponent().getClassName());
    }

    @After
    public void tearDown() {
        Screens.stop();
    }

    private PhotoActivity photos() {
        return Robolectric.buildActivity(PhotoActivity.class, pick).setup().get();
    }

    /** Crops the picture the intent names and confirms; the crop screen answers OK. */
    private void crop(Activity from, Intent intent) throws Exception {
        // The crop screen is also made visible, so its view is laid out and can show the picture.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().visible().get();
        assertTrue(Screens.await(() -> loaded(crop)));
        click(crop, R.id.common_titlebar_ly_right);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop result is handed back to the screen that started the crop; that screen then
        // sets its own RESULT_OK and finishes.
        shadowOf(from).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(from).getResultCode());
        assertTrue(from.isFinishing());
    }

    /** True once the picture shows under the crop frame (no crop can be made before). */
    private static boolean loaded(CropImageActivity crop) {
        try {
            // While no picture is in place, getCropImage throws IllegalArgumentException, which
            // counts as not loaded yet.
            return crop.cropImageView.getCropImage() != null;
        } catch (IllegalArgumentException noPictureYet) {
            return false;
        }
    }

    @Test
    public void pickedPictureBecomesThePortrait() throws Exception {
        ImageView portrait = (ImageView) home.findViewById(R.id.img_home_head);
        // Before any change, the home screen shows the default head drawable.
        assertEquals(R.drawable.defult_head, shadowOf(portrait.getDrawable()).getCreatedFromResId());
        // The provider is registered under the media store's authority before PhotoActivity is
        // built, so its picture query reaches Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        PhotoActivity photos = photos();
        assertTrue(Screens.await(() -> "Camera".equals(text(photos, R.id.tv_photo))));
        GridView grid = (GridView) photos.findViewById(R.id.gv_photo);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent cropIntent = shadowOf(photos).getNextStartedActivity();
        assertEquals("file://" + picture.getPath(), cropIntent.getStringExtra("PATH"));

        crop(photos, cropIntent);
        // Handing PhotoActivity's OK to home uploads the crop; 修改成功 means the change succeeded.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, null);
        assertTrue(toasts("修改成功"));

        ServiceHub hub = ServiceHub.getInstance();
        assertEquals(hub.getLoginSession().getPortraitFile().getPath(),
                shadowOf(AccountSettingsTest.shownImage(home)).getCreatedFromPath());
        // The cropped file's bytes are kept. After a logout and a fresh login, the portrait file
        // the server returns must match them byte for byte, which shows the upload went through.
        byte[] cropped = Files.readAllBytes(new File(ImageFileUtils.getCurrentFilePath()).toPath());
        hub.logout();
        assertTrue(Screens.logIn(PHONE, "secret82"));
        assertArrayEquals(cropped, Files.readAllBytes(hub.getLoginSession().getPortraitFile().toPath()));
    }

    @Test
    public void cameraShotIsCroppedAndARefusedUploadSaysSo() throws Exception {
        PhotoActivity photos = photos();
        // a phone without pictures: the grid stays empty
        assertTrue(Screens.await(() -> photos.findViewById(R.id.pb_load).getVisibility() == View.GONE));
        assertNull(((GridView) photos.findViewById(R.id.gv_photo)).getAdapter());
        // The right title button starts the camera with an output Uri in EXTRA_OUTPUT.
        click(photos, R.id.common_titlebar_ly_right);
        Intent camera = shadowOf(photos).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The test acts as the camera: it copies the picture to that output path before returning
        // RESULT_OK.
        Files.copy(picture.toPath(), shot.toPath());
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropIntent = shadowOf(photos).getNextStartedActivity();
        assertEquals("file://" + shot.getPath(), cropIntent.getStringExtra("PATH"));

        crop(photos, cropIntent);
        // The account is kicked off the server before home gets the result, so the upload fails
        // and 修改失败 (change failed) shows.
        Screens.standIns.server.kick(PHONE);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, null);
        assertTrue(toasts("修改失败"));
    }
}
