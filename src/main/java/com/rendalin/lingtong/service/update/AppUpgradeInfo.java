/*
 * Runs the app's self-update as a state machine on a background thread. It fetches the newest
 * version over TCP and caches it as JSON in shared preferences, then compares it with the
 * installed versionCode. It downloads the APK to a path built from the URL, checks that the
 * package name and signatures match the running app, and opens the system installer. Each state's
 * process does one step and returns the next state, which the thread stores under a lock before
 * the next step about 100 ms later. Callers steer it through request flags that a state reads and
 * clears, and an account change sends it back to DisStart.
 */
package com.rendalin.lingtong.service.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rendalin.lingtong.APPSPManager;
import com.rendalin.lingtong.App;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.packet2.KeyedRecord;
import com.rendalin.lingtong.net.packet2.SingleByteMessage;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.ConnectionFlagsEvent;
import com.rendalin.lingtong.service.share.RecordFileManager;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.util.Logger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 软件升级管理类：APP软件升级
 */
public class AppUpgradeInfo {

    /**
     * Directory that checkVersionInfo puts in front of the file name taken from the APK URL to
     * form filePath.
     */
    private static final String DEFAULT_APP_UPGRADE_FILE_PATH = UpdateManager.appDir;
    /**
     * Loop condition for the state thread. start() sets it before starting the thread, and
     * release() clears it so the loop ends after its current step.
     */
    private boolean isAppRunning = false;     // APP是否运行中
    /**
     * Created here so that the first start() has a thread. run() loops only while this field still
     * points to that thread, so after release() the old thread exits once its current step
     * returns.
     */
    private AppUpgradeMaintainThread appThread = new AppUpgradeMaintainThread();
    /**
     * Set true in DownloadNewVersionPackage when no verified local package exists. It goes back to
     * false once a local or newly downloaded package passes checkLocalAppPackage.
     */
    private boolean isAppFindNewPackage = false;    //app检测到新版本应用安装包
    /**
     * Download request from the user. It is read only in WaitingForUserDownloadNewVersion, so a
     * request made in another state stays pending until the machine gets there.
     */
    private boolean downloadNewPackage = false; //下载新的应用安装包

    /**
     * True only while a synchronous download runs in either download state. Each change is also
     * broadcast through sendAppPackageDownloadEvent.
     */
    private boolean isAppDownloading = false;  //正在下载APP安装包
    /**
     * Also written by sendAppUpgradeEvent, so it follows the last availability broadcast until the
     * install states force it to true.
     */
    private boolean needUpgrade = false;       // 需要升级
    /**
     * Install request. It is read only by WaitingForUserUpgradeAPP, so a request made earlier
     * waits until the machine reaches that state.
     */
    private boolean upgrade = false;           // 升级
    /**
     * Asked once per visit to DownloadNewVersionPackage, after that state's two-second delay. It
     * is used there without a null check, so addListener(Cancellable) must have been called before
     * that state runs.
     */
    private Cancellable appUpgradeListener;
    /**
     * Starts as an empty Version until checkVersionInfo stores the server record or the cached
     * one.
     */
    private Version versionInfo = new Version();
    /**
     * Receives progress and completion from both download paths through TermDownloadCallBack. It
     * is called without a null check, so it must be set before any download.
     */
    private ProgressCallback downloadListener;
    /**
     * Local APK path, used as the download target, the verification input and the installer data.
     * Only checkVersionInfo sets it, and it does so on every path that returns true, so every
     * state after DisStart can rely on it.
     */
    private String filePath;
    /**
     * Account that the cached version record belongs to. syncCurUser compares it with the login
     * session.
     */
    private String userName;

    /**
     * 设置APP最新版本升级信息
     *
     * @param versionInfo
     */
    public void setNewestVersionInfo(Version versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * The newest app version as the server gives it.
     */
    public String getNewVersion() {
        return versionInfo.getApp_ver();
    }

    /**
     * 获得APP当前最新的升级信息(应用程序)
     */
    public Version getNewestVersionInfo() {
        return versionInfo;
    }

    /**
     * APP是否升级
     */
    public boolean isUpgrade() {
        return upgrade;
    }

    /**
     * 设置APP是否升级
     *
     * @param upgrade
     */
    public void startUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    /**
     * 是否APP下载新的安装包
     */
    public boolean isDownloadNewPackage() {
        return downloadNewPackage;
    }

    /**
     * 设置是否下载新的安装包
     *
     * @param downloadNewPackage
     */
    public void startDownload(boolean downloadNewPackage) {
        this.downloadNewPackage = downloadNewPackage;
    }

    /**
     * APP是否检测到新版本应用程序
     */
    public boolean needsDownload() {
        return isAppFindNewPackage;
    }

    /**
     * 设置APP是否检测到新版本
     *
     * @param isAppFindNewPackage
     */
    public void setAppFindNewPackage(boolean isAppFindNewPackage) {
        this.isAppFindNewPackage = isAppFindNewPackage;
    }

    /**
     * APP是否需要升级
     */
    public boolean canUpgrade() {
        return needUpgrade;
    }

    /**
     * 设置APP是否需要升级
     *
     * @param needUpgrade
     */
    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    /**
     * 获得下载事件监听接口
     */
    public ProgressCallback getDownloadListener() {
        return downloadListener;
    }

    /**
     * 设置下载事件监听接口
     *
     * @param downloadListener
     */
    public void addListener(ProgressCallback downloadListener) {
        // Overload for progress callbacks. The overload that takes a Cancellable sets the
        // auto-download listener instead.
        this.downloadListener = downloadListener;
    }


    public boolean isDownloading() {
        return isAppDownloading;
    }

    /**
     * @param isAppDownloading, true--app downloading相关操作正在进行
     */
    public void setAppDownloading(boolean isAppDownloading) {
        this.isAppDownloading = isAppDownloading;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Contract for one step of the machine: act on the given owner and return the state to run
     * next.
     */
    interface AppUpgradeStateProcessor {
        AppUpgradeState process(AppUpgradeInfo upgradeManager);
    }

    /**
     * APP升级状态机
     */
    public enum AppUpgradeState implements AppUpgradeStateProcessor {
        /**
         * Entry state. It returns to itself until an account is confirmed and checkVersionInfo
         * yields a usable version and file path.
         */
        DisStart {     //主动检测应用升级信息
            @Override
            public AppUpgradeState process(AppUpgradeInfo upgradeManager) {//app应用升级信息查询
                // After an account change, syncCurUser returns false once while it records the new
                // name. The machine therefore spends one more cycle here before it checks
                // versions.
                if (!upgradeManager.syncCurUser()) {
                    return DisStart;
                }

                return upgradeManager.checkVersionInfo() ? CheckNewVersionInfo : AppUpgradeState.DisStart;
            }
        },
        CheckNewVersionInfo {   //检查新版本信息
            @Override
            public AppUpgradeState process(AppUpgradeInfo upgradeManager) {

                if (!upgradeManager.syncCurUser()) {
                    return AppUpgradeState.DisStart;
                }

                // True when UpdateManager.isLessThan reports the installed versionCode as below
                // the server's number.
                boolean isHaveNewVersion = upgradeManager.checkAppUpgrade(upgradeManager.getNewestVersionInfo());
                // sendAppUpgradeEvent below sets needUpgrade again, to isHaveNewVersion, so this
                // value lasts only until that call.
                upgradeManager.setNeedUpgrade(!isHaveNewVersion);
                AppUpgradeState appUpgradeState;
                if (isHaveNewVersion) {
                    //状态转DownloadNewVersionPackage,下载新版本程序
                    upgradeManager.sendAppUpgradeEvent(true);
                    appUpgradeState = AppUpgradeState.DownloadNewVersionPackage;
                } else {
                    //状态转UpgradeFinish,已经是最新版本程序，不需要下载APP程序了
                    upgradeManager.sendAppUpgradeEvent(false);
                    appUpgradeState = AppUpgradeState.UpgradeFinish;
                }

                return appUpgradeState;
            }
        },
        /**
         * Fetches the package unless a verified copy is already on disk, then installs it or waits
         * for a user request.
         */
        DownloadNewVersionPackage {  //下载新版本信息
            @Override
            public AppUpgradeState process(AppUpgradeInfo upgradeManager) {

                if (!upgradeManager.syncCurUser()) {
                    return AppUpgradeState.DisStart;
                }

                //检测本地是否存在APP升级包
                boolean isLocalPkgExist = upgradeManager.checkLocalAppPackage();
                // A file already on disk that passes the name and signature check skips the
                // download. A file that fails was deleted by checkLocalAppPackage, so it is
                // fetched again.
                if (isLocalPkgExist) {
                    //本地存在安装包
                    upgradeManager.setAppFindNewPackage(false);
                    return WaitingForUserUpgradeAPP;
                }

                /* 本地没有安装包时:
                    1. 监听器确认升级后,立即开始下载
                    2. 否则或下载失败,转入等待用户下载新版本
                 */
                upgradeManager.setAppFindNewPackage(true);

                //延迟两秒
                try {
                    // An interrupt only ends the pause early, and the step carries on.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // True starts the download at once. False leaves the download to a user request in
                // WaitingForUserDownloadNewVersion.
                boolean result = upgradeManager.appUpgradeListener.isCancelled();

                if (result) {

                    //设置APP正在下载
                    upgradeManager.setAppDownloading(true);
                    //发送APP升级下载的广播
                    upgradeManager.sendAppPackageDownloadEvent(true);

                    String fileURL = upgradeManager.getNewestVersionInfo().getApp_url();
                    //下载app程序更新包到App程序更新包本地
                    File file = new File(upgradeManager.filePath);
                    // Blocks this state thread for the whole transfer. A cancelAndSetState call
                    // made meanwhile takes effect when the step returns, and this step's result is
                    // then discarded.
                    boolean isDownloadSuccess = FileDownloader.downloadFileSync(fileURL, file,
                            new AppUpgradeInfo.TermDownloadCallBack(upgradeManager.downloadListener));

                    //设置APP不在下载
                    upgradeManager.setAppDownloading(false);
                    //发送APP升级下载结束的广播
                    upgradeManager.sendAppPackageDownloadEvent(false);

                    // A download counts only if the file also passes the package check now.
                    // Otherwise checkLocalAppPackage deletes it and the machine waits for a user
                    // request.
                    if (isDownloadSuccess && upgradeManager.checkLocalAppPackage()) {
                        upgradeManager.setAppFindNewPackage(false);
                        return UpgradeAPP;
                    }
                }

                // Reached when the listener said false, or when the download or its verification
                // failed.
                return WaitingForUserDownloadNewVersion;
            }
        }, WaitingForUserDownloadNewVersion {    //等待用户下载新版本程序
            @Override
            public AppUpgradeState process(AppUpgradeInfo upgradeManager) {

                if (!upgradeManager.syncCurUser()) {
                    return AppUpgradeState.DisStart;
                }

                //用户要求下载新安装包时开始下载
                if (upgradeManager.isDownloadNewPackage()) {

                    // Cleared before the download starts, so one request gives exactly one
                    // attempt, even a failed one.
                    upgradeManager.startDownload(false);
                    //下载app程序更新包到App程序更新包本地
                    String fileURL = upgradeManager.getNewestVersionInfo().getApp_url();
                    File file = new File(upgradeManager.filePath);

                    //设置APP正在下载
                    upgradeManager.setAppDownloading(true);
                    //发送APP升级下载的广播
                    upgradeManager.sendAppPackageDownloadEvent(true);

                    boolean isDownloadSuccess = FileDownloader.downloadFileSync(fileURL, file,
                            new AppUpgradeInfo.TermDownloadCallBack(upgradeManager.downloadListener));

                    //设置APP不在下载
                    upgradeManager.setAppDownloading(false);
                    //发送APP升级下载结束的广播
                    upgradeManager.sendAppPackageDownloadEvent(false);

                    // Same acceptance rule as in DownloadNewVersionPackage.
                    if (isDownloadSuccess && upgradeManager.checkLocalAppPackage()) {
                        upgradeManager.setAppFindNewPackage(false);
                        return UpgradeAPP;
                    }
                }

                return WaitingForUserDownloadNewVersion;
            }
        },

        WaitingForUserUpgradeAPP {   //等待用户升级APP
            @Override
            public AppUpgradeState process(AppUpgradeInfo upgradeManager) {

                if (!upgradeManager.syncCurUser()) {
                    return AppUpgradeState.DisStart;
                }

                // Each startUpgrade(true) yields a single installer launch, because the flag is
                // reset before installing.
                upgradeManager.setNeedUpgrade(true);
                if (upgradeManager.isUpgrade()) {
                    upgradeManager.startUpgrade(false);
                    // The installer opens only if the file passes the package check again. A file
                    // that fails is deleted, and the state stays the same either way.
                    upgradeManager.installSoftwareByAPK(App.getAppContext(), upgradeManager.filePath);
                }
                return WaitingForUserUpgradeAPP;
            }
        },
        /**
         * Opens the installer automatically, once, right after a verified download. Any later
         * launch goes through WaitingForUserUpgradeAPP and startUpgrade(true).
         */
        UpgradeAPP {   //安装APP
            @Override
            public AppUpgradeState process(AppUpgradeInfo upgradeManager) {

                if (!upgradeManager.syncCurUser()) {
                    return AppUpgradeState.DisStart;
                }

                //进入检测到新程序,提示用户升级过程
                upgradeManager.setNeedUpgrade(true);
                //开始安装APP程序
                upgradeManager.installSoftwareByAPK(App.getAppContext(), upgradeManager.filePath);
                return WaitingForUserUpgradeAPP;
            }
        },

        /**
         * Idle state when no newer version exists. It wakes once a minute only to check the
         * account, so a version check runs again only after an account change or a
         * cancelAndSetState call.
         */
        UpgradeFinish {       // APP升级完成
            @Override
            public AppUpgradeState process(AppUpgradeInfo upgradeManager) {
                if (!upgradeManager.syncCurUser()) {
                    return AppUpgradeState.DisStart;
                }

                try {
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return UpgradeFinish;

            }
        }
    }

    /**
     * Background loop that owns the current state. The lock guards the state and the cancel flag,
     * but process runs without the lock, so a long step such as a download or a sleep does not
     * block cancelAndSetState.
     */
    class AppUpgradeMaintainThread extends Thread {

        private AppUpgradeState appUpgradeState = null;
        /**
         * Result of the last step that finished without a cancel. cancelAndSetState does not touch
         * it, so after a cancel it can differ from appUpgradeState.
         */
        private AppUpgradeState lastAppUpgradeState = null;
        /**
         * Set by cancelAndSetState to tell the loop that the state was replaced while a step was
         * running. doIfNotCancelled consumes it.
         */
        private boolean processCancelled = false;

        private ReentrantLock stateLock = new ReentrantLock();

        public AppUpgradeMaintainThread() {
            super();
            // Both fields start at DisStart, so the first step is an account and version check.
            setAppUpgradeState(AppUpgradeState.DisStart);
            setLastAppUpgradeState(getAppUpgradeState());
        }

        public void setLastAppUpgradeState(AppUpgradeState lastAppUpgradeState) {
            this.lastAppUpgradeState = lastAppUpgradeState;
        }

        public AppUpgradeState getLastAppUpgradeState() {
            return this.lastAppUpgradeState;
        }

        public void setAppUpgradeState(AppUpgradeState appUpgradeState) {
            if (this.appUpgradeState != appUpgradeState) {
                // Logs only real transitions, since most steps return their own state.
                Logger.info("change app upgrade state, from %s to %s", this.appUpgradeState,
                        appUpgradeState);
            }
            this.appUpgradeState = appUpgradeState;
        }

        public AppUpgradeState getAppUpgradeState() {
            return this.appUpgradeState;
        }

        public ReentrantLock getStateLock() {
            return stateLock;
        }

        public void setProcessCancelled(boolean processCancelled) {
            this.processCancelled = processCancelled;
        }

        public boolean isProcessCancelled() {
            return processCancelled;
        }

        /**
         * Replaces the state from another thread and makes the loop drop whatever the running step
         * returns. Example: during UpgradeFinish's one-minute sleep, cancelAndSetState(DisStart)
         * stores DisStart. When the sleep ends, the loop finds the flag, discards UpgradeFinish
         * and runs DisStart next.
         */
        public void cancelAndSetState(AppUpgradeState newState) {

            ReentrantLock currentStateLock = getStateLock();
            currentStateLock.lock();

            setProcessCancelled(true);
            setAppUpgradeState(newState);

            currentStateLock.unlock();
        }

        /**
         * 获取并锁定状态锁；若处理已被标记为取消，则清除取消标记、释放锁<br>
         * 并抛出IllegalStateException异常
         *
         * @return ReentrantLock 已被锁定的状态锁
         */
        private ReentrantLock doIfNotCancelled() {

            ReentrantLock currentStateLock = getStateLock();
            currentStateLock.lock();

            if (isProcessCancelled()) {
                setProcessCancelled(false);
                currentStateLock.unlock();
                throw new IllegalStateException("app upgrade state has been cancelled");
            }

            return currentStateLock;

        }

        @Override
        public void run() {

            // Ends after the current step once release() clears isAppRunning or replaces
            // appThread.
            while (isAppRunning && appThread == this) {
                try {

                    // If a cancel came in between steps, this call throws, and the next iteration
                    // reads the new state.
                    ReentrantLock theLock = doIfNotCancelled();
                    final AppUpgradeState oldState = getAppUpgradeState();
                    // doIfNotCancelled has already made sure the flag is false. From this point
                    // on, the flag can only mean a cancel made during this step.
                    setProcessCancelled(false);
                    // Released before process, which can block for seconds or minutes, so a step
                    // never holds up cancelAndSetState.
                    theLock.unlock();
                    final AppUpgradeState newState = oldState.process(AppUpgradeInfo.this);

                    // A cancel during the step makes this call throw. The state set by
                    // cancelAndSetState is then kept instead of newState.
                    theLock = doIfNotCancelled();
                    setAppUpgradeState(newState);
                    setLastAppUpgradeState(newState);
                    theLock.unlock();

                    try {
                        // Pacing between steps. States that only poll flags, such as the waiting
                        // states, run at most about ten times a second.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } catch (IllegalStateException e) {
                    // Cancel path: it skips the pause and goes straight to the next step.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts the state machine thread.
     */
    public void start() {
        // Set before the thread starts, because otherwise run() would see false and return at
        // once.
        isAppRunning = true;

        // release() drops the reference, so a start after release creates a new thread; a
        // finished Thread cannot be started again.
        if (appThread == null) {
            appThread = new AppUpgradeMaintainThread();
        }

        // A live thread is left as it is, since starting a Thread twice throws
        // IllegalThreadStateException.
        if (!appThread.isAlive())
            appThread.start();
    }

    /**
     * Stops the loop after its current step. A download or sleep already under way runs to its
     * end.
     */
    public void release() {

        isAppRunning = false;
        appThread = null;
    }

    /**
     * 返回APP升级状态机当前状态
     *
     * @return 当前状态机所在状态
     */
    public AppUpgradeState getState() {
        // Valid only between start() and release(), since release() sets appThread to null.
        return appThread.getAppUpgradeState();
    }

    /**
     * 取消上传主控程序
     */
    public boolean cancelUploadTerm() {
        return RecordFileManager.getInstance().cancelTransfer();
    }

    /**
     * 从服务器获取APP的最新版本数据信息
     */
    public boolean checkVersionInfo() {

        //主动与服务器通信，获得服务器软件信息
        Packet rsp = ServiceHub.getInstance().getEventBus()
                .sendTcpMessage(new KeyedRecord());

        // The server response is tried first. The cached JSON is used when the response is not a
        // SingleByteMessage or when serializing gives an empty string. A response whose version is
        // null returns false with no fallback.
        String versionInfo = null;
        Version version;
        if (rsp instanceof SingleByteMessage) {
            SingleByteMessage getRsp = (SingleByteMessage) rsp;
            version = getRsp.getVersionInfo();

            if (version == null) {
                return false;
            }

            // 序列化版本信息以便本地缓存
            try {
                Gson gson = new Gson();
                versionInfo = gson.toJson(version);
            } catch (Exception e) {
                Logger.info("app version parser is error");
            }

            // The record is stored and cached before the URL checks, so a record with a bad URL
            // still replaces the previous one.
            if (!TextUtils.isEmpty(versionInfo)) {
                setNewestVersionInfo(version);
                APPSPManager.setSharedPreference(APPSPManager.SHARED_APP_VERSION_INFO, versionInfo);

                String urlStr = version.getApp_url();
                if (TextUtils.isEmpty(urlStr)) { // 判断URL是否为空
                    Logger.info("apk url is null");
                    sendAppUpgradeEvent(false);
                    return false;
                }

                // 判断URL结尾是否是.apk文件
                String regex = ".*\\.apk$"; // 判断是否是*.apk文件
                // find with a pattern anchored by $ succeeds only when the URL ends in ".apk",
                // matched case-sensitively. A URL with a query string after ".apk" fails.
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(urlStr);
                if (!matcher.find()) { //不是.apk文件,则发送无升级广播,实际不升级
                    sendAppUpgradeEvent(false);
                    Logger.info("apk url is error");
                    return false;
                }

                // lastIndexOf keeps the slash. For a URL ending in /dl/app-2.apk the substring is
                // /app-2.apk, and filePath becomes the upgrade directory followed by /app-2.apk.
                int index = urlStr.lastIndexOf("/"); // 取URL中最后一个"/"起的文件名
                int length = urlStr.length();
                urlStr = urlStr.substring(index, length);
                this.filePath = DEFAULT_APP_UPGRADE_FILE_PATH + urlStr; // 生成APP升级包存储路径

                return true;
            }
        }

        // 从本地缓存读取版本信息
        versionInfo = APPSPManager.getSharedPreference(APPSPManager.SHARED_APP_VERSION_INFO, "");
        // An empty cache, never written or cleared by syncCurUser after an account change, means
        // no version is known.
        if (TextUtils.isEmpty(versionInfo)) {
            sendAppUpgradeEvent(false);
            return false;
        }

        try {
            Type type = new TypeToken<Version>() {
            }.getType();
            Gson gson = new Gson();
            version = gson.fromJson(versionInfo, type);

            if (version == null) {
                return false;
            } else {
                setNewestVersionInfo(version);

                if (TextUtils.isEmpty(version.getApp_url())) {
                    sendAppUpgradeEvent(false);
                    return false;
                } else {
                    // Same file-name derivation as on the server path.
                    String urlStr = version.getApp_url();
                    int index = urlStr.lastIndexOf("/"); // 取URL中最后一个"/"起的文件名
                    int length = urlStr.length();
                    urlStr = urlStr.substring(index, length);
                    this.filePath = DEFAULT_APP_UPGRADE_FILE_PATH + urlStr; // 生成APP升级包存储路径

                    return true;
                }
            }
        } catch (JsonSyntaxException e1) {
            // A corrupt cache counts as no version and is reported as no upgrade.
            e1.printStackTrace();
            sendAppUpgradeEvent(false);
            return false;
        }
    }

    /**
     * 发送APP升级广播
     */
    private void sendAppUpgradeEvent(boolean isUpgrade) {
        ConnectionFlagsEvent evt = new ConnectionFlagsEvent();
        evt.setAppUpgradeAvailable(isUpgrade);
        // Keeps needUpgrade equal to the broadcast flag, so canUpgrade agrees with what listeners
        // were told.
        setNeedUpgrade(isUpgrade);
        ServiceHub.getInstance().dispatchEvent(evt);
    }

    /**
     * 发送APP升级下载的广播
     */
    private void sendAppPackageDownloadEvent(boolean isAppDownloading) {
        ConnectionFlagsEvent evt = new ConnectionFlagsEvent();
        evt.setAppDownloading(isAppDownloading);
        ServiceHub.getInstance().dispatchEvent(evt);
    }

    public Cancellable getAppUpgradeListener() {
        return appUpgradeListener;
    }

    /**
     * 检测软件是否需要升级，true：需要升级，false：不要升级
     */
    private boolean checkAppUpgrade(Version versionInfo) {
        // 获取当前APP软件版本号
        int curVersion = getVersionCode(App.getAppContext());
        // 获取最新版本的APP升级的版本号
        int newVersion;
        try {
            // Float parsing accepts decimal strings, and the cast truncates, so "12.9" becomes 12
            // before it is compared with the integer versionCode. A non-numeric string counts as
            // no upgrade.
            newVersion = (int) Float.parseFloat(versionInfo.getApp_ver().trim());
        } catch (NumberFormatException e) {
            Logger.info("app version format is error");
            return false;
        }
        // 比对当前版本号,检测是否需要升级
        return UpdateManager.isLessThan(curVersion, newVersion);
    }

    /**
     * 得到APP软件版本信息
     */
    private int getVersionCode(Context context) {
        // 0 is returned if the package lookup throws.
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 检测本地相应的路径下是否存在APP升级的软件包，如果存在返回true，否则返回false
     */
    private boolean checkLocalAppPackage() {
        // A rejected file is deleted.
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        // The file must exist and must also match this app's package name and signatures.
        if (isPackageSignedLikeThisApp(App.getAppContext(), filePath)) {
            return true;
        }
        Logger.info("apk package verify failed");
        file.delete();
        return false;
    }

    /**
     * 检查安装包的包名与签名是否与当前APP一致
     */
    private boolean isPackageSignedLikeThisApp(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            // GET_SIGNATURES on the archive reads the signing certificates from the APK file
            // itself.
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // An unparsable file gives a null archive. A different package name is rejected before
            // any signatures are compared.
            if (archive == null || installed == null
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            Signature[] archiveSigs = archive.signatures;
            Signature[] installedSigs = installed.signatures;
            // Arrays.equals needs the same signatures in the same order. The length check rejects
            // an archive with no signatures even if the installed array is also empty.
            return archiveSigs != null && installedSigs != null && archiveSigs.length > 0
                    && Arrays.equals(archiveSigs, installedSigs);
        } catch (Exception e) {
            // Any exception counts as a mismatch.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sets the listener that DownloadNewVersionPackage asks whether to download at once.
     */
    public void addListener(Cancellable appUpgradeListener) {
        this.appUpgradeListener = appUpgradeListener;
    }

    private void installSoftwareByAPK(Context context, String filePath) {
        // Checked again right before installing, because the file may have changed since the
        // earlier check.
        if (!isPackageSignedLikeThisApp(context, filePath)) {
            Logger.info("apk package verify failed");
            new File(filePath).delete();
            return;
        }
        Uri uri = Uri.fromFile(new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets an activity start from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Returns true only when a logged-in account with a non-empty name equals the stored name. For
     * a new name it records the name, clears the cached version JSON and still returns false.
     * Example: stored null and session account A give false and a cleared cache, and the next step
     * gives true.
     */
    private boolean syncCurUser() {
        final UserInfo userData = ServiceHub.getInstance().getLoginSession();
        boolean syncResult = false;
        if (userData == null) {
            return syncResult;
        }

        final String theUserName = userData.getAccount();
        if (TextUtils.isEmpty(theUserName)) {
            return syncResult;
        }

        if (TextUtils.equals(getUserName(), theUserName)) {
            syncResult = true;
        } else {
            setUserName(theUserName);
            APPSPManager.setSharedPreference(APPSPManager.SHARED_APP_VERSION_INFO, "");
        }

        return syncResult;
    }

    /**
     * 下载事件回调监听器
     */
    static class TermDownloadCallBack extends FileDownloader.DownloadCallback {

        /**
         * Progress and results are forwarded to the listener. finish runs first so the waiting
         * download thread wakes even if the listener throws.
         */
        private ProgressCallback downloadListener;

        public TermDownloadCallBack(ProgressCallback downloadListener) {
            super();
            this.downloadListener = downloadListener;
        }

        /**
         * Progress is passed straight through, without scaling.
         */
        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            downloadListener.onProgress(total, current, isUploading);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            finish(true);
            downloadListener.onDone();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // The listener gets the same onDone as for success. The failure flag goes only to
            // finish.
            finish(false);
            downloadListener.onDone();
        }

    }
}
