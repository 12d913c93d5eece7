/*
 * Runs the app and firmware upgrade flows end to end against the servers and dashcam from
 * Screens.standIns. setUp clears what earlier tests in the same process left in the terminal
 * upgrade state machine and in the download folders, and open() registers a numbered account with
 * a dashcam at a chosen firmware version, sets the two hint dates and logs in on MainActivity.
 * Tests then go through SettingByUpdateActivity, TermUpgradeActivity and TermUploadActivity, or
 * MainActivity's own prompts, following the terminal upgrade manager with termState. Each test
 * passes its own number n, so accounts, serials and UIDs do not collide.
 */
package com.rendalin.lingtong.ui.activity;

import static com.rendalin.lingtong.ui.activity.Screens.await;
import static com.rendalin.lingtong.ui.activity.Screens.click;
import static com.rendalin.lingtong.ui.activity.Screens.text;
import static com.rendalin.lingtong.ui.activity.Screens.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.update.AppUpgradeInfo.AppUpgradeState;
import com.rendalin.lingtong.service.update.TermUpgradeInfo;
import com.rendalin.lingtong.service.update.TermUpgradeInfo.TermUpgradeState;
import com.rendalin.lingtong.service.update.UpdateManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.VersionCheck;
import terminal.FtpStandIn;
import terminal.RecordFiles;
import terminal.TerminalStandIn;

/**
 * The upgrades of the app and of the dashcam's firmware, against the server stand-in's newest
 * versions (stubs/server/versions.json: app 1, firmware 21), its package folder and the dashcam
 * stand-in, which runs firmware 20 here unless a test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    /**
     * Package path relative to both UpdateManager.termDir and VersionCheck.PACKAGES; LT1 is the
     * group open() puts every device's serial in.
     */
    private static final String FIRMWARE = "LT1/lingtong-fw-21.tar.gz";
    /**
     * Hint dates for open(): PAST makes MainActivity's download and upgrade prompts due, FUTURE
     * keeps them from showing.
     */
    private static final String PAST = "2000-01-01";
    private static final String FUTURE = "2999-01-01";
    private final ServiceHub hub = ServiceHub.getInstance();
    private TerminalStandIn.Device device;
    private String uid;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Screens.start();
        // the upgrade state machine, kept from earlier tests in this process, forgets their
        // dashcam's version, as a new start of the app does
        Field version = TermUpgradeInfo.class.getDeclaredField("curConnectTermVersion");
        // The field is private, so reflection sets it on the manager instance.
        version.setAccessible(true);
        version.setInt(ServiceHub.getInstance().getTermUpgradeManager(), 0);
        ServiceHub.getInstance().getTermUpgradeManager().setCurTermVersionNewest(false);
        // the upgrade state machine, kept from earlier tests, notices that their dashcams are gone
        Thread.sleep(500);
        // packages downloaded by earlier tests
        for (String dir : new String[] {UpdateManager.appDir, UpdateManager.termDir + "LT1"}) {
            File[] files = new File(dir).listFiles();
            // listFiles gives null when a folder does not exist yet, which the empty array covers;
            // only files directly inside are deleted.
            for (File file : files != null ? files : new File[0]) {
                file.delete();
            }
        }
    }

    @After
    public void tearDown() {
        // an upgrade check waits for its prompt's answer
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling a prompt still showing lets the check waiting on its answer go on instead of
        // outliving the test.
        if (prompt != null && prompt.isShowing()) {
            prompt.cancel();
        }
        // storageFull is static and set by refusedUploadCanBeCancelled; it is reset here so later
        // tests can upload.
        FtpStandIn.storageFull = false;
        Screens.stop();
    }

    /** The account of test n with its dashcam at that firmware version, logged in on main. */
    private void open(int n, int firmware, String packageHintDate, String upgradeHintDate) throws Exception {
        PrefUtils.setPackageUpgradeHintDate(packageHintDate);
        PrefUtils.setUpgradeHintDate(upgradeHintDate);
        // For n = 3 this gives UID LTDC0000000000000083, serial SN0083, name dashcam-83 and phone
        // 13800000083; n must be a single digit for joinWifi's index to hold.
        uid = "LTDC000000000000008" + n;
        device = Screens.standIns.addDevice(uid, "SN008" + n, "dashcam-8" + n);
        // the app synced its clock before: no time-sync prompt
        device.params.setVisible((byte) 1);
        Screens.standIns.server.addAccount("1380000008" + n, "secret");
        Screens.standIns.server.bindDevice("1380000008" + n, uid);
        // Putting the serial in group LT1 makes the server offer that group's newest firmware, 21,
        // while the dashcam reports the version given.
        Screens.standIns.versions.groups.put("SN008" + n, "LT1");
        Screens.standIns.upgrades.firmware.put(uid, firmware);
        assertTrue(Screens.logIn("1380000008" + n, "secret"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The phone joins the dashcam's Wi-Fi, where the dashcam takes uploads over FTP. */
    private void joinWifi() {
        // Index 19 is n, the last of the UID's 20 characters, so this rebuilds the device name
        // dashcam-8n as the Wi-Fi name.
        Screens.joinWifi(device, "dashcam-8" + uid.charAt(19));
    }

    private boolean termState(TermUpgradeState state) throws InterruptedException {
        return await(() -> hub.getTermUpgradeManager().getState() == state);
    }

    /** The prompt shown after the one given, once it shows. */
    private static AlertDialog dialogAfter(AlertDialog shown) throws InterruptedException {
        // The earlier dialog is compared by identity, so only a newly created dialog that is
        // showing ends the wait.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != shown && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** True once a download notification with this text shows a part done. */
    private static boolean showsProgress(String text) throws InterruptedException {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return await(() -> {
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                int percent = shadowOf(notification).getProgress();
                // Only a percentage strictly between 0 and 100 counts, so this sees a download
                // under way, not one unstarted or finished.
                if (text.equals(shadowOf(notification).getContentText().toString()) && percent > 0 && percent < 100) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void checkForUpdatesShowsBothVersions() throws Exception {
        open(1, 20, FUTURE, FUTURE);
        assertTrue(Screens.connect(main, 0));
        // Firmware 20 against the newest 21 leaves the manager waiting for the user to download.
        assertTrue(termState(TermUpgradeState.WaitingForUserDownloadNewVersion));

        SettingByUpdateActivity update = Robolectric.buildActivity(SettingByUpdateActivity.class).setup().get();
        // idle() runs the main looper's pending work so the version labels are filled before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("V20.0", text(update, R.id.tv_term_version));
        assertEquals("发现新版本", text(update, R.id.tv_term_version_hint));
        // This test leaves the installed app's version alone, so the app counts as newest.
        assertEquals("已是最新版本", text(update, R.id.tv_app_version_hint));
    }

    @Test
    public void appDownloadsTheNewVersionAndInstallsIt() throws Exception {
        // the installed app is older than the server's newest, and the package is signed like it
        PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo installed = shadowOf(manager).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // versionCode 0 makes the server's version 1 newer, and the archive info gets the same
        // package name and signature so the downloaded APK passes as an upgrade of this app.
        installed.versionCode = 0;
        installed.signatures = new Signature[] {new Signature("0a0b")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = installed.packageName;
        archive.signatures = installed.signatures;
        shadowOf(manager).setPackageArchiveInfo(UpdateManager.appDir + "/lingtong-1.apk", archive);
        // Clearing the ignored version lets the prompt below show even if an earlier run skipped
        // version 1.
        PrefUtils.setAppUpdateIgnore(null);
        // once it found the newest version the app's check waits a minute before it looks at the
        // account again: wake it for this test's account
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matched by simple class name; the interrupt ends that one-minute wait so the check
            // looks at the new account at once.
            if (thread.getClass().getSimpleName().equals("AppUpgradeMaintainThread")) {
                thread.interrupt();
            }
        }
        open(2, 21, FUTURE, FUTURE);

        // main prompts: "ignore this version", not now
        AlertDialog prompt = Screens.dialog();
        ((CheckBox) prompt.findViewById(R.id.umeng_update_id_check)).setChecked(true);
        // Cancelling with the ignore box ticked stores the local version as ignored, and the
        // manager still ends up waiting for a download.
        prompt.findViewById(R.id.umeng_update_id_cancel).performClick();
        assertEquals(PrefUtils.getAppLocalVersion(), PrefUtils.getAppUpdateIgnore());
        assertTrue(await(() -> hub.getAppUpgradeManager().getState() == AppUpgradeState.WaitingForUserDownloadNewVersion));

        // the check for updates downloads it on request, then starts the installer
        SettingByUpdateActivity update = Robolectric.buildActivity(SettingByUpdateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发现新版本", text(update, R.id.tv_app_version_hint));
        click(update, R.id.ly_app);
        AlertDialog download = dialogAfter(prompt);
        // Opened from the settings screen, the download prompt hides the ignore box.
        assertEquals(View.GONE, download.findViewById(R.id.umeng_update_id_check).getVisibility());
        download.findViewById(R.id.umeng_update_id_ok).performClick();
        assertTrue(showsProgress("正在下载新版本..."));
        // The notification and the settings label both show the download under way.
        assertEquals("正在下载新版本...", text(update, R.id.tv_app_version_hint));
        assertTrue(await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is started with ACTION_VIEW, the APK MIME type and the downloaded
        // lingtong-1.apk.
        assertTrue(install.getData().getPath().endsWith("/lingtong-1.apk"));
    }

    @Test
    public void firmwareIsDownloadedUploadedAndUpgraded() throws Exception {
        open(3, 20, FUTURE, FUTURE);
        // Joining the dashcam's Wi-Fi before connecting lets the upload later in the test reach it
        // over FTP.
        joinWifi();
        assertTrue(Screens.connect(main, 0));
        assertTrue(termState(TermUpgradeState.WaitingForUserDownloadNewVersion));

        // the check for updates: download the package, then upgrade
        SettingByUpdateActivity update = Robolectric.buildActivity(SettingByUpdateActivity.class).setup().get();
        click(update, R.id.ly_term);
        assertEquals("有新的终端升级包，是否下载", shadowOf(Screens.dialog()).getMessage().toString());
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        // Once the download finishes the manager moves on to waiting for the upgrade.
        assertTrue(termState(TermUpgradeState.WaitingForUserUpgradeTerm));
        // Kept so dialogAfter can wait for a different dialog to replace it.
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        click(update, R.id.ly_term);
        assertEquals("终端升级包已下载，是否立即升级终端", shadowOf(dialogAfter(download)).getMessage().toString());
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screens.starts(update, TermUpgradeActivity.class));

        // the release notes, then the upload to the dashcam and its upgrade
        TermUpgradeActivity upgrade = Robolectric.buildActivity(TermUpgradeActivity.class).setup().get();
        // The release-notes WebView loads the mainfw_log URL of the first group among the server's
        // newest versions.
        assertEquals(Screens.standIns.versions.newest.getAsJsonArray("groups").get(0).getAsJsonObject().get("mainfw_log").getAsString(),
                shadowOf((WebView) upgrade.findViewById(R.id.wv_upgrade_log)).getLastLoadedUrl());
        click(upgrade, R.id.btn_upgrade_term);
        assertTrue(Screens.starts(upgrade, TermUploadActivity.class));
        TermUploadActivity upload = Robolectric.buildActivity(TermUploadActivity.class).setup().get();
        assertTrue(await(() -> upload.findViewById(R.id.ly_term_complete).getVisibility() == View.VISIBLE));
        assertEquals(100, ((ProgressBar) upload.findViewById(R.id.pb_upload_term)).getProgress());
        // The upload fills the progress bar to 100 and leaves the package in the dashcam's update
        // folder.
        assertTrue(RecordFiles.file(device, "update/lingtong-fw-21.tar.gz").isFile());
        assertEquals("终端升级中，请等待90秒", text(upload, R.id.btn_upgrade_term));
        // After the upload the manager waits for the dashcam to come back, which already runs
        // firmware 21.
        assertTrue(termState(TermUpgradeState.WaitingConnectTerm));
        assertEquals(21, Screens.standIns.upgrades.firmwareOf(uid));

        // after the countdown the app logs in again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // 90 s of looper time, the wait the button announces, ends the countdown, and the upload
        // screen starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), Screens.started(upload));
    }

    @Test
    public void mainPromptsTheDownloadAndTheUpgradeWithASevenDaySnooze() throws Exception {
        // PAST for both hint dates makes MainActivity prompt on connect.
        open(4, 20, PAST, PAST);
        joinWifi();
        assertTrue(Screens.connect(main, 0));

        AlertDialog download = Screens.dialog();
        assertEquals("有新的终端升级包，是否下载", shadowOf(download).getMessage().toString());
        // MainActivity's prompts offer a seven-day snooze (7天内不再提示) as their negative button.
        assertEquals("7天内不再提示", download.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(showsProgress("正在下载终端升级包..."));

        AlertDialog upgrade = dialogAfter(download);
        assertEquals("终端升级包已下载，是否立即升级终端", shadowOf(upgrade).getMessage().toString());
        // The downloaded package sits under termDir at FIRMWARE's path.
        assertTrue(new File(UpdateManager.termDir, FIRMWARE).isFile());
        Screens.answer(DialogInterface.BUTTON_NEGATIVE);
        // Declining the upgrade moves the hint date, so the await waits for it to leave PAST.
        assertTrue(await(() -> !PAST.equals(PrefUtils.getUpgradeHintDate())));

        Calendar week = Calendar.getInstance();
        week.add(Calendar.DAY_OF_MONTH, 7);
        // The new date is today plus seven days in yyyy-MM-dd; isHintDue reports it not due, and
        // the manager keeps waiting for the upgrade.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(week.getTime()), PrefUtils.getUpgradeHintDate());
        assertFalse(main.isHintDue(PrefUtils.getUpgradeHintDate()));
        assertTrue(termState(TermUpgradeState.WaitingForUserUpgradeTerm));
    }

    @Test
    public void failedDownloadIsShown() throws Exception {
        // Pointing the group's mainfw_url at a missing file on the local version server makes the
        // download fail.
        Screens.standIns.versions.newest.getAsJsonArray("groups").get(0).getAsJsonObject()
                .addProperty("mainfw_url", "http://127.0.0.1:" + VersionCheck.HTTP_PORT + "/LT1/missing.tar.gz");
        open(5, 20, FUTURE, FUTURE);
        assertTrue(Screens.connect(main, 0));
        assertTrue(termState(TermUpgradeState.WaitingForUserDownloadNewVersion));

        SettingByUpdateActivity update = Robolectric.buildActivity(SettingByUpdateActivity.class).setup().get();
        click(update, R.id.ly_term);
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(toasts("升级包下载失败"));
        // The failed download leaves no file behind.
        assertFalse(new File(UpdateManager.termDir, "LT1/missing.tar.gz").exists());
    }

    @Test
    public void refusedUploadCanBeCancelled() throws Exception {
        // the package was downloaded before; the dashcam's storage is full
        new File(UpdateManager.termDir, "LT1").mkdirs();
        // A package already in termDir skips the download, so the manager goes straight to waiting
        // for the upgrade.
        Files.copy(new File(VersionCheck.PACKAGES, FIRMWARE).toPath(), new File(UpdateManager.termDir, FIRMWARE).toPath());
        FtpStandIn.storageFull = true;
        open(6, 20, FUTURE, FUTURE);
        joinWifi();
        assertTrue(Screens.connect(main, 0));
        assertTrue(termState(TermUpgradeState.WaitingForUserUpgradeTerm));

        TermUpgradeActivity upgrade = Robolectric.buildActivity(TermUpgradeActivity.class).setup().get();
        click(upgrade, R.id.btn_upgrade_term);
        TermUploadActivity upload = Robolectric.buildActivity(TermUploadActivity.class).setup().get();
        assertTrue(toasts("终端升级失败，请重试"));
        assertEquals(View.VISIBLE, upload.findViewById(R.id.ly_term_uploading).getVisibility());
        // The refused upload keeps the uploading layout showing, leaves the dashcam's update
        // folder empty and its firmware at 20.
        assertEquals(0, RecordFiles.file(device, "update").list().length);
        assertEquals(20, Screens.standIns.upgrades.firmwareOf(uid));

        click(upload, R.id.btn_upload_term);
        assertEquals("是否取消上传升级包", shadowOf(Screens.dialog()).getMessage().toString());
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming the cancel prompt finishes the upload screen.
        assertTrue(upload.isFinishing());
    }
}
