/*
 * Runs a background state machine that fetches firmware version data from the server, downloads
 * each group's package into the upgrade directory, uploads the selected terminal's package to it
 * and asks the terminal to install it. TermUpgradeMaintainThread calls process on the current
 * TermUpgradeState about every 100 ms while isTermRunning is set, and each state returns the state
 * for the next tick. The states share the outer instance's fields: versionInfo, curDevice, the
 * cached terminal version, several flags and the listeners. Every state first calls syncCurUser
 * and falls back to DisStart when it returns false. Callers steer the machine through
 * startDownload, setUpgradeStarted, setUploadListener and the listener setters, and read it
 * through getState and the query methods.
 */
package com.rendalin.lingtong.service.update;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rendalin.lingtong.APPSPManager;
import com.rendalin.lingtong.App;
import com.rendalin.lingtong.net.NetConnection;
import com.rendalin.lingtong.net.message.ByteOptionLongMessage;
import com.rendalin.lingtong.net.message.DefaultByteMessage;
import com.rendalin.lingtong.net.message.EmptyMessageA;
import com.rendalin.lingtong.net.message.EmptyMessageL;
import com.rendalin.lingtong.net.message.FlagLongMessage;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.packet2.KeyedRecord;
import com.rendalin.lingtong.net.packet2.SingleByteMessage;
import com.rendalin.lingtong.net.util.NetClient;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.TerminalManager;
import com.rendalin.lingtong.service.condition.ConditionResult;
import com.rendalin.lingtong.service.condition.Conditions;
import com.rendalin.lingtong.service.event.ConnectionFlagsEvent;
import com.rendalin.lingtong.service.share.RecordFileManager;
import com.rendalin.lingtong.service.share.TransferListener2;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.service.user.UserState;
import com.rendalin.lingtong.util.Logger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 终端升级控制器
 *
 */
public class TermUpgradeInfo {

	/**
	 * Log tag used only by Log.d in TermDownloadCallBack.onFailure; all other logging goes through
	 * Logger.
	 */
	private static final String TAG = "TermUpgradeManager";

	/**
	 * 终端版本升级临界值
	 */
	private final int TERM_VERSION_CRITICAL_VALUE = 20;

	/**
	 * 默认升级包路径
	 */
	private final String DEFAULT_TERM_UPGRADE_FILE_PATH = UpdateManager.termDir;

	/**
	 * 终端版本管理状态机运作标志
	 */
	private boolean isTermRunning = false;

	/**
	 * 最新版本信息
	 */
	private VersionInfo versionInfo = new VersionInfo();

	/**
	 * 当前设备详细信息
	 */
	private DeviceDetail curDevice = new DeviceDetail();

	/**
	 * 当前连接终端版本
	 */
	private int curConnectTermVersion = 0;

	/**
	 * 终端升级状态机线程
	 */
	private TermUpgradeInfo.TermUpgradeMaintainThread termThread = new TermUpgradeInfo.TermUpgradeMaintainThread();

	/**
	 * 当前用户名, 用于识别用户变更
	 */
	private String userName;

	/**
	 * 当前用户身份，用于识别用户变更
	 */
	private UserState userIdentity;

	/**
	 * 当前用户绑定终端列表, 从Service获取, 用于识别列表变更
	 */
	private List<DeviceStatus> termList = new ArrayList<DeviceStatus>();

	/**
	 * 终端上是否有新的升级包标志
	 */
	private boolean isTermFindNewPackage = false;

	/**
	 * 当前连接终端版本是否最新
	 */
	private boolean isCurTermVersionNewest = false;

	/**
	 * 终端升级自定义监听
	 */
	private Resettable termUpgradeListener;

	/**
	 * 终端升级开始监听
	 */
	private TermUpgradeStartListener upgradeStartListener;

	/**
	 * 终端下载事件的监听器.
	 */
	private ProgressCallback downloadListener;

	/**
	 * 升级包上传进度监听
	 */
	private TransferListener2 uploadProgressListener = null;

	/**
	 * 升级事件
	 */
	private ConnectionFlagsEvent event = new ConnectionFlagsEvent();

	/**
	 * 是否需要重新下载
	 */
	private boolean downloadNewPackage = false;

	/**
	 * 升级是否开始
	 */
	private boolean isUpgradeStart = false;

	/**
	 * Each constant is one step of the machine. process runs on the worker thread and may block on
	 * network queries, synchronous downloads, an upload or a 5-second sleep; returning this keeps
	 * the current state, and DisStart is both the entry state and the reset target.
	 */
	public enum TermUpgradeState implements TermUpgradeStateProcessor {

		/**
		 * 初始化状态
		 */
		DisStart {

			// Stays in DisStart until the user data is stable and checkVersionInfo yields a
			// Version, either the server reply or the cached copy stored for the same account.
			@Override
			public TermUpgradeState process(TermUpgradeInfo upgradeManager) {

				// 同步用户信息
				if (!upgradeManager.syncCurUser()) {

					return TermUpgradeState.DisStart;
				}

				Version version = upgradeManager.checkVersionInfo();
				if (version == null) {
					return DisStart;
				} else {
					// recombineVersion fills the existing versionInfo object in place rather than
					// replacing it, so callers already holding getNewestVersionInfo() see the new
					// devices and groups.
					upgradeManager.recombineVersion(
							upgradeManager.versionInfo, version);
				}
				return TermUpgradeState.CheckNewVersionInfo;
			}
		},

		/**
		 * 检查本地升级包状态
		 */
		CheckNewVersionInfo {

			// The no-argument checkLocalTermPackage also refreshes the per-device and per-group
			// download states; only when every device with a URL has its file on disk does the
			// machine skip straight to WaitingConnectTerm.
			@Override
			public TermUpgradeState process(TermUpgradeInfo upgradeManager) {

				// 同步用户信息
				if (!upgradeManager.syncCurUser()) {

					return TermUpgradeState.DisStart;
				}

				boolean isHaveNewPackage;

				// 检查本地升级包是否齐全
				isHaveNewPackage = upgradeManager.checkLocalTermPackage();

				Logger.info(
						"TermUpgradeState CheckNewVersionInfo : isHaveNewPackage : [%s]",
						isHaveNewPackage);

				return isHaveNewPackage ? TermUpgradeState.WaitingConnectTerm
						: TermUpgradeState.DownloadNewVersionPackage;
			}
		},

		/**
		 * 进入此状态将下载新的升级包
		 */
		DownloadNewVersionPackage {

			@Override
			public TermUpgradeState process(TermUpgradeInfo upgradeManager) {

				// 同步用户信息
				if (!upgradeManager.syncCurUser()) {

					return TermUpgradeState.DisStart;
				}

				// 终端版本升级通告
				upgradeManager.sendTermUpgradeEvent(true);
				// needsDownload() reports true from here until WaitingConnectTerm clears the flag.
				upgradeManager.setTermFindNewPackage(true);

				ConditionResult authority = Conditions.getInstance()
						.selectBindResultDetail();
				// A null result from Conditions is treated the same as not allowed.
				boolean canShow = authority == null ? false : authority
						.isAllowed();
				if (canShow) {
					if (upgradeManager.termUpgradeListener == null) {
						return TermUpgradeState.WaitingForUserDownloadNewVersion;
					} else {
						if (upgradeManager.termUpgradeListener
								.isReady()) {
							// 自动下载升级包
							upgradeManager.sendTermPackageDownloadEvent(true);
							// downloadPackage() runs on this worker thread and downloads one
							// device after another, so the next tick waits for all of them to
							// finish.
							upgradeManager.downloadPackage();
							return TermUpgradeState.WaitingConnectTerm;
						} else {
							// 通知升级可用
							upgradeManager.sendTermUpgradeEvent(true);
							// 通知升级包正在下载
							upgradeManager.sendTermPackageDownloadEvent(true);
							return TermUpgradeState.WaitingForUserDownloadNewVersion;
						}
					}
				}

				// Without permission the machine stays here and asks Conditions again on the next
				// tick.
				return this;
			}
		},

		/**
		 * 等待用户下载升级包
		 */
		WaitingForUserDownloadNewVersion {

			// Leaves as soon as all packages, or just the selected terminal's package, are on
			// disk; otherwise waits until startDownload(true) sets downloadNewPackage, then
			// downloads every package on this thread and clears that flag.
			@Override
			public TermUpgradeState process(TermUpgradeInfo upgradeManager) {

				// 同步用户信息
				if (!upgradeManager.syncCurUser()) {

					return TermUpgradeState.DisStart;
				}

				boolean isPackageCorrect;
				isPackageCorrect = upgradeManager.checkLocalTermPackage();
				if (isPackageCorrect) {
					return TermUpgradeState.WaitingConnectTerm;
				}
				// 需要对当前选择项升级包单独进行检验
				DeviceStatus selelctTerm = ServiceHub.getInstance().getTerminalManager()
						.getSelectedTerm();
				// No terminal selected yet, so keep waiting.
				if (selelctTerm == null) {
					return this;
				}
				String curSN = selelctTerm.getUserName();

				// The selected terminal's user name is matched against each device's serial
				// number; a match also becomes curDevice, which getUpdateInfo reads.
				for (DeviceDetail device : upgradeManager
						.getNewestVersionInfo().getDevices()) {

					if (TextUtils.equals(curSN, device.getSn())) {

						upgradeManager.setCurSelectedDevice(device);
						isPackageCorrect = upgradeManager
								.checkLocalTermPackage(device);
						if (isPackageCorrect) {
							return TermUpgradeState.WaitingConnectTerm;
						}
					}
				}

				// downloadNewPackage is set from outside through startDownload(true) and acts as
				// the user's go-ahead for a download.
				boolean isPermited = upgradeManager.isDownloadNewPackage();
				if (!isPermited) {
					return this;
				}

				Logger.info("TermUpgradeState UpgradeTerm : start download package");
				// The go-ahead is cleared before the blocking download, so one startDownload(true)
				// starts one download round.
				upgradeManager.startDownload(false);
				upgradeManager.sendTermPackageDownloadEvent(true);
				upgradeManager.downloadPackage();

				upgradeManager.sendTermUpgradeEvent(true);
				upgradeManager.startDownload(false);

				// Without a Resettable listener the state stays here; the next tick finds the
				// package on disk through the check above and then moves on, while a failed
				// download waits for a new go-ahead.
				if (upgradeManager.termUpgradeListener == null) {
					Logger.info("TermUpgradeListener is null");
					return this;
				}

				return TermUpgradeState.WaitingConnectTerm;
			}
		},

		/**
		 * 等待要连接的终端
		 */
		WaitingConnectTerm {

			// Waits for a logged-in terminal connection, then compares its firmware version with
			// its group's mainfwVer. Older firmware with the package on disk leads to
			// WaitingForUserUpgradeTerm, a missing package goes back to DownloadNewVersionPackage,
			// and a terminal absent from the version data restarts from DisStart.
			@Override
			public TermUpgradeState process(TermUpgradeInfo upgradeManager) {

				// 同步用户信息
				if (!upgradeManager.syncCurUser()) {

					return TermUpgradeState.DisStart;
				}

				// Clears the needs-download flag that DownloadNewVersionPackage set.
				upgradeManager.setTermFindNewPackage(false);

				TerminalManager termManager = ServiceHub.getInstance()
						.getTerminalManager();

				boolean isTermConnect = termManager.getConnState() == NetClient.ConnState.LOGIN ? true
						: false;
				// On disconnect the cached version and the newest flag are reset, so the next
				// terminal to connect is queried afresh.
				if (!isTermConnect) {

					upgradeManager.setCurConnectTermVersion(0);
					upgradeManager.setCurTermVersionNewest(false);

					upgradeManager.sendTermUpgradeEvent(false);

					return this;
				}

				// 判断版本新旧
				boolean isNeedUpgrade = false;
				// Once a terminal is known to be current, later ticks skip the query and only
				// withdraw the upgrade-available event.
				if (!upgradeManager.isCurTermVersionNewest()) {

					upgradeManager.sendTermUpgradeEvent(true);
					// 检查终端版本号
					if (upgradeManager.getCurConnectTermVersion() == 0) {

						// A cached version of 0 means not yet queried; the result is kept until a
						// disconnect resets it to 0.
						int curVersion = upgradeManager
								.checkConnectTermVersion();
						upgradeManager.setCurConnectTermVersion(curVersion);
					}

					DeviceStatus selectTerm = termManager.getSelectedTerm();
					String curSN = selectTerm.getUserName();

					for (DeviceDetail device : upgradeManager
							.getNewestVersionInfo().getDevices()) {

						if (TextUtils.equals(curSN, device.getSn())) {

							// isNeedUpgrade comes from UpdateManager.isLessThan(cached version,
							// group mainfwVer), and its negation is stored as the newest flag, so
							// a current terminal takes the else branch on later ticks.
							upgradeManager.setCurSelectedDevice(device);
							// 获取要升级的版本
							int newestVersion = device.getGroupInfo()
									.getMainfwVer();

							// 判断是否是新版本
							isNeedUpgrade = UpdateManager.isLessThan(
									upgradeManager.getCurConnectTermVersion(),
									newestVersion);

							// 设置当前连接版本为最新
							upgradeManager.setCurTermVersionNewest(!isNeedUpgrade);

							// Only a terminal that needs an upgrade goes further; otherwise return
							// this keeps the state and the newest flag now set changes the next
							// tick's path.
							if (isNeedUpgrade) {

								// 检查包是否存在
								boolean isPackageExit = upgradeManager
										.checkLocalTermPackage(device);
								if (!isPackageExit) {
									return TermUpgradeState.DownloadNewVersionPackage;
								}

								// 自定义升级监听为空时
								if (upgradeManager.termUpgradeListener == null) {
									Logger.info("TermUpgradeListener is null");
									return TermUpgradeState.WaitingForUserUpgradeTerm;
								}

								//检查升级权限
								ConditionResult authority = Conditions.getInstance().selectBindWifiConnectDetail();
								// Without the permission from selectBindWifiConnectDetail the
								// state stays and this check repeats next tick, using the cached
								// version rather than querying again.
								if(authority.isAllowed()) {
									//等待终端稳定
									try {
										// Blocks the worker thread for 5 seconds before resetting
										// the listener; no other state runs meanwhile, and an
										// interrupt only shortens the pause.
										Thread.sleep(5*1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

									// 回调, 通知SPC
									upgradeManager.termUpgradeListener
											.reset();

									return TermUpgradeState.WaitingForUserUpgradeTerm;
								}

							}
							return this;
						}
					}

					// 版本信息中没有当前终端, 重新查询
					return TermUpgradeState.DisStart;

				} else {
					// Terminal already current: withdraw the upgrade-available event, which
					// sendTermUpgradeEvent dispatches only when the value actually changes.
					upgradeManager.sendTermUpgradeEvent(false);
				}

				return this;
			}
		},

		/**
		 * 等待用户执行更新
		 */
		WaitingForUserUpgradeTerm {

			// Waits for setUpgradeStarted(true) and an upload listener, then stops the
			// RecordFileManager poller and uploads the selected terminal's package. Success moves
			// to UpgradeTerm; failure restarts the poller and clears both the start flag and the
			// listener, so the user has to start again.
			@Override
			public TermUpgradeState process(TermUpgradeInfo upgradeManager) {

				// 同步用户信息
				if (!upgradeManager.syncCurUser()) {

					return TermUpgradeState.DisStart;
				}

				boolean isTermConnect = ServiceHub.getInstance().getTerminalManager()
						.getConnState() == NetClient.ConnState.LOGIN ? true
						: false;
				if (!isTermConnect) {

					// A dropped connection returns to WaitingConnectTerm, whose disconnect branch
					// resets the cached version.
					return TermUpgradeState.WaitingConnectTerm;
				}

				// 等待用户升级许可
				boolean isPermit = upgradeManager.isUpgradeStarted();
				if (!isPermit) {
					return this;
				}

				Logger.info("TermUpgradeState WaitingForUserUpgradeTerm : start upload Package");
				TransferListener2 uploadProgressListener = upgradeManager
						.getUploadProgressListener();
				// Started without an upload listener: nothing is uploaded, and the same log line
				// repeats every tick until a listener is set.
				if (uploadProgressListener == null) {

					Logger.info("TermUpgradeState WaitingForUserUpgradeTerm : need set uploadProgressListener");
				} else {

					// 停止电子尾巴
					RecordFileManager.getInstance().stopPoller();
					// 上传固件升级包
					boolean isUploadSuccess = upgradeManager
							.uploadTermPackage(uploadProgressListener);
					if (isUploadSuccess) {
						Logger.info("TermUpgradeState WaitingForUserUpgradeTerm : upload Package success, start upgrade");
						return TermUpgradeState.UpgradeTerm;
					} else {

						Logger.info("TermUpgradeState WaitingForUserUpgradeTerm : upload Package failed");

						// 开启电子尾巴
						RecordFileManager.getInstance().startPoller();

						// 重置升级开始标志
						upgradeManager.setUpgradeStarted(false);
						upgradeManager.setUploadListener(null);
					}
				}

				return this;
			}
		},

		/**
		 * 升级终端版本
		 */
		UpgradeTerm {

			// Asks the terminal to install the uploaded package, choosing the exchange by the
			// cached firmware version, then clears the upload listener and start flag whatever the
			// result. The result reaches upgradeStartListener only while the terminal is still
			// logged in.
			@Override
			public TermUpgradeState process(TermUpgradeInfo upgradeManager) {

				// 同步用户信息
				if (!upgradeManager.syncCurUser()) {

					return TermUpgradeState.DisStart;
				}

				// The cached version is read from the field directly; it was filled in
				// WaitingConnectTerm.
				boolean isUploadPackage = upgradeManager
						.upgradeTerm(upgradeManager.curConnectTermVersion);

				upgradeManager.setUploadListener(null);
				upgradeManager.setUpgradeStarted(false);

				boolean isTermConnect = ServiceHub
						.getInstance()
						.getTerminalManager()
						.getConnState() == NetClient.ConnState.LOGIN ? true
						: false;
				if (!isTermConnect) {
					return WaitingConnectTerm;
				}

				// Without a start listener the result is reported to nobody and the machine goes
				// back to the connection checks.
				if (upgradeManager.upgradeStartListener == null) {
					return WaitingConnectTerm;
				}

				// 通知升级开始
				if (isUploadPackage) {

					upgradeManager.upgradeStartListener.executeUpgrade();
				} else {

					upgradeManager.upgradeStartListener.upgradeError();
				}

				// Both outcomes go to WaitingForUserUpgradeTerm, which now waits for a new start
				// request because the start flag was cleared above; only the failure path restarts
				// the poller here.
				if (isUploadPackage) {

					Logger.info("TermUpgradeState UpgradeTerm : waiting for term upgrade");
					return TermUpgradeState.WaitingForUserUpgradeTerm;
				} else {

					// 开启电子尾巴
					RecordFileManager.getInstance().startPoller();

					Logger.info("TermUpgradeState UpgradeTerm : upload term error");
					return TermUpgradeState.WaitingForUserUpgradeTerm;
				}

			}

		};

	}

	private void setCurConnectTermVersion(int curConnectTermVersion) {
		this.curConnectTermVersion = curConnectTermVersion;
	}

	private int getCurConnectTermVersion() {
		return this.curConnectTermVersion;
	}

	/**
	 * Sets the go-ahead read in WaitingForUserDownloadNewVersion; the machine sets it back to
	 * false when it starts downloading.
	 */
	public void startDownload(boolean isPermit) {
		this.downloadNewPackage = isPermit;
	}

	public boolean isDownloadNewPackage() {
		return this.downloadNewPackage;
	}

	public TransferListener2 getUploadProgressListener() {
		return this.uploadProgressListener;
	}

	/**
	 * The listener both receives upload progress and is the second condition for the upload in
	 * WaitingForUserUpgradeTerm; the machine sets it back to null after a failed upload and after
	 * UpgradeTerm.
	 */
	public void setUploadListener(
			TransferListener2 uploadProgressListener) {
		this.uploadProgressListener = uploadProgressListener;
	}

	/**
	 * 当前连接终端版本是否最新
	 *
	 * @return
	 */
	public boolean isCurTermVersionNewest() {

		return this.isCurTermVersionNewest;
	}

	/**
	 * 设置当前连接终端版本是否是最新
	 */
	public void setCurTermVersionNewest(boolean isNewest) {

		this.isCurTermVersionNewest = isNewest;
	}

	/**
	 * 终端上是否有新的升级包标志
	 *
	 * @return
	 */
	public boolean needsDownload() {

		// Set in DownloadNewVersionPackage and still set through the wait for the user's download,
		// until WaitingConnectTerm clears it.
		return this.isTermFindNewPackage;
	}

	/**
	 * True while a group's package is being downloaded.
	 */
	public boolean isDownloading() {
		// Only group states are scanned, since both download paths mark the group entry
		// DOWNLOADING while the file is being fetched.
		for (GroupDetail group : versionInfo.getGroups()) {
			if (group.getDownloadStatus() == PackageDownloadStatus.DOWNLOADING) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True while the machine waits for the user to upgrade: the connected terminal is older than
	 * its group's newest version and that package is downloaded.
	 */
	public boolean canUpgrade() {
		// Reflects the state at the moment of the call; the worker may change it on its next tick.
		return getState() == TermUpgradeState.WaitingForUserUpgradeTerm;
	}

	/**
	 * 设置终端上是否有新的升级包
	 */
	public void setTermFindNewPackage(boolean isTermFindNewPackage) {

		this.isTermFindNewPackage = isTermFindNewPackage;
	}

	public ProgressCallback getDownloadListener() {
		return this.downloadListener;
	}

	/**
	 * Only one ProgressCallback is held and a new call replaces it; a running download keeps the
	 * old one for progress in its TermDownloadCallBack, while the final onDone in downloadPackage
	 * reads this field again.
	 */
	public void addListener(ProgressCallback downloadListener) {
		this.downloadListener = downloadListener;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserIdentity(UserState identity) {
		this.userIdentity = identity;
	}

	public UserState getUserIdentity() {
		return this.userIdentity;
	}

	/**
	 * Keeps the list reference taken from ServiceHub; syncCurUser compares only its size on later
	 * ticks.
	 */
	private void setTermList(List<DeviceStatus> termList) {
		this.termList = termList;
	}

	private List<DeviceStatus> getTermList() {
		return this.termList;
	}

	/**
	 * Starts the state machine thread.
	 */
	public void start() {

		// The flag is set before the liveness check, so a thread that has not yet left its loop
		// after release() simply keeps running instead of being replaced.
		isTermRunning = true;

		// The thread built with the instance is never started, so the first start() always creates
		// and starts a fresh one.
		if (termThread == null || !termThread.isAlive()) {

			termThread = new TermUpgradeMaintainThread();
			termThread.start();
		}
	}

	public void release() {

		// The loop checks the flag only between ticks, so a process call already running,
		// including a blocking download or upload, completes first; a later start() builds a new
		// thread that begins again at DisStart.
		isTermRunning = false;
	}

	public TermUpgradeInfo.TermUpgradeState getState() {

		// Before start() this reports DisStart from the unstarted thread object built with the
		// instance.
		return termThread.getTermUpgradeState();
	}

	/**
	 * 获取最新版本信息
	 *
	 * @return
	 */
	public VersionInfo getNewestVersionInfo() {

		return versionInfo;
	}

	/**
	 * 设置最新版本信息
	 * @param versionInfo
	 */
	public void setNewestVersionInfo(VersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

	public boolean isUpgradeStarted() {
		return this.isUpgradeStart;
	}

	/**
	 * 设置升级开始标志
	 */
	public void setUpgradeStarted(boolean isUpgradeStart) {
		this.isUpgradeStart = isUpgradeStart;
	}

	/**
	 * 取消终端资源上传
	 */
	public boolean cancelUpgrade() {

		// Cancels whatever transfer RecordFileManager is running; the machine's own flags are left
		// unchanged here.
		return RecordFileManager.getInstance().cancelTransfer();
	}

	/**
	 * 重新组装报文
	 *
	 * @param versionInfo
	 * @param version
	 */
	private void recombineVersion(VersionInfo versionInfo, Version version) {

		// Either argument being null leaves versionInfo as it was.
		if (versionInfo == null || version == null) {

			return;
		}

		versionInfo.setAppUrl(version.getApp_url());
		versionInfo.setAppVer(version.getApp_ver());

		// New DeviceDetail and GroupDetail objects start as NO_DOWNLOAD, so each refresh drops
		// earlier download states until checkLocalTermPackage recomputes them.
		List<DeviceDetail> deviceDetails = new ArrayList<DeviceDetail>();

		for (Device device : version.getDevices()) {

			DeviceDetail detail = new DeviceDetail();
			detail.setGroup(device.getGroup());
			detail.setSn(device.getSn());
			detail.setName(device.getName());
			detail.setSsid(device.getSsid());
			deviceDetails.add(detail);
		}

		List<GroupDetail> groupDetails = new ArrayList<GroupDetail>();

		for (Group group : version.getGroups()) {

			GroupDetail detail = new GroupDetail();
			detail.setGroup(group.getGroup());
			detail.setMainfwLog(group.getMainfwLog());
			detail.setMainfwUrl(group.getMainfwUrl());
			detail.setMainfwVer(group.getMainfwVer());
			groupDetails.add(detail);
		}

		versionInfo.setGroups(groupDetails);

		// Devices get the raw Group from the reply, not the GroupDetail in versionInfo's group
		// list, so device and group download states are kept apart. Example: groups A and B map by
		// name, a device in group A gets A's Group, and a device naming an unknown group keeps
		// groupInfo null; with duplicate group names the later entry wins.
		Map<String, Group> tmpGroups = new HashMap<String, Group>();

		for (Group group : version.getGroups()) {

			tmpGroups.put(group.getGroup(), group);
		}

		int size = deviceDetails.size();
		for (int i = 0; i < size; ++i) {

			DeviceDetail detail = deviceDetails.get(i);
			if (tmpGroups.containsKey(detail.getGroup())) {
				deviceDetails.get(i).setGroupInfo(tmpGroups.get(detail.getGroup()));
			}
		}
		versionInfo.setDevices(deviceDetails);
	}

	/**
	 * 查询版本升级包信息
	 *
	 * @return
	 */
	private Version checkVersionInfo() {

		Version version = null;
		String versionInfo = "";

		// Sends a KeyedRecord over TCP and accepts only a SingleByteMessage reply; any other reply
		// falls through to the cached copy.
		Packet rsp = ServiceHub.getInstance().getEventBus()
				.sendTcpMessage(new KeyedRecord());

		// 当前用户名
		String name = ServiceHub.getInstance().getLoginSession().getAccount();

		// 获取之前存储的升级包tag
		String tagName = APPSPManager.getSharedPreference(APPSPManager.SHARED_TERM_VERSION_TAG, "");

		if (rsp instanceof SingleByteMessage) {

			SingleByteMessage getRsp = (SingleByteMessage) rsp;
			version = getRsp.getVersionInfo();

			// The reply is turned into JSON so it can be stored in shared preferences and read
			// back with Gson when the server gives no usable reply.
			Gson gson = new Gson();
			try {
				versionInfo = gson.toJson(version);
			} catch (Exception e) {
				Logger.info("version parser is error");
			}

			if (!TextUtils.isEmpty(versionInfo)) {

				// 用户与之前存储的tag不一致时更新tag
				if (!TextUtils.equals(name, tagName)) {

					// The tag records which account the cached JSON belongs to.
					APPSPManager.setSharedPreference(APPSPManager.SHARED_TERM_VERSION_TAG, name);
				}
				// 保存或更新升级包
				APPSPManager.setSharedPreference(APPSPManager.SHARED_TERM_VERSION_INFO, versionInfo);
				return version;
			}
		}

		// The cache is used only by the account that stored it; any other account gets null, and
		// DisStart retries on the next tick.
		if (TextUtils.equals(name, tagName)) {
			// 读取升级包
			versionInfo = APPSPManager.getSharedPreference(APPSPManager.SHARED_TERM_VERSION_INFO, "");

			if (!TextUtils.isEmpty(versionInfo)) {

				try {
					Type type = new TypeToken<Version>() {
					}.getType();
					Gson gson = new Gson();
					version = gson.fromJson(versionInfo, type);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// Malformed cached JSON makes fromJson throw, leaving version null so DisStart
				// retries.
				return version;
			}
		}

		return null;
	}

	/**
	 * 通知终端升级事件
	 */
	private void sendTermUpgradeEvent(boolean isHaveUpgrade) {

		// One event object is reused and dispatched only on change, so the same value sent every
		// tick produces no further events.
		if (event.isTermUpgradeAvailable() != isHaveUpgrade) {

			event.setTermUpgradeAvailable(isHaveUpgrade);
			ServiceHub.getInstance().dispatchEvent(event);
		}
	}

	/**
	 * 通知终端升级包下载事件
	 */
	private void sendTermPackageDownloadEvent(boolean isDownLoad) {

		// Unlike sendTermUpgradeEvent, every call dispatches a new event, even when the value is
		// unchanged.
		ConnectionFlagsEvent event = new ConnectionFlagsEvent();
		event.setTermPackageDownloading(isDownLoad);
		ServiceHub.getInstance().dispatchEvent(event);
	}

	/**
	 * 上传升级包结论
	 * 
	 * @param isSuccess
	 */
	@Deprecated
	public void sendTermUploadPackageEvent(boolean isSuccess) {

		ConnectionFlagsEvent event = new ConnectionFlagsEvent();
		event.setPackageUploaded(isSuccess);
		ServiceHub.getInstance().dispatchEvent(event);
	}

	/**
	 * 设置终端自定义升级监听
	 */
	public void addListener(Resettable termUpgradeListener) {

		// The Resettable listener decides automatic downloads through isReady and is reset before
		// the user is asked to upgrade; with none set, the machine waits for user actions.
		this.termUpgradeListener = termUpgradeListener;
	}

	/**
	 * 设置升级开始监听
	 */
	public void setTermUpgradeStartListener(TermUpgradeStartListener listener) {
		this.upgradeStartListener = listener;
	}

	public Resettable getUpgradeListener() {

		return this.termUpgradeListener;
	}

	/**
	 * 查看本地是否有同版本安装包
	 *
	 * @return
	 */
	private boolean checkLocalTermPackage() {

		// 遍历设备组, 检查每个设备的版本与当前存储的升级包是否匹配
		boolean isLocalPackageCurrect = true;
		// Returns true only if every device with a package URL has its file in the upgrade
		// directory; devices with an empty URL are skipped, so an empty device list yields true. A
		// missing file sets the device and its group to NO_DOWNLOAD unless they are DOWNLOADING.
		int size = versionInfo.getDevices().size();
		DeviceDetail device = null;
		for (int i = 0; i < size; ++i) {

			device = versionInfo.getDevices().get(i);
			String packagePath = device.getGroupInfo().getMainfwUrl();
			if (TextUtils.isEmpty(packagePath)) {
				continue;
			}
			// Keeps the text after the last slash: for .../fw/pkg.tar.gz this is pkg.tar.gz,
			// looked up at termDir + group + "/pkg.tar.gz".
			packagePath = packagePath.substring(
					packagePath.lastIndexOf("/") + 1, packagePath.length());
			File file = getPackageFile(device.getGroup(), packagePath);
			// The last group with the same name wins; with no match, position stays 0 and the
			// first group's state is updated.
			int position = 0;
			for (int j=0; j<versionInfo.getGroups().size(); ++j) {
				Group group = versionInfo.getGroups().get(j);
				if (TextUtils.equals(group.getGroup(), device.getGroup())) {
					position = j;
				}
			}
			// getPackageFile returns null for a path outside the upgrade directory, which counts
			// here as a missing file.
			if (file != null && file.exists()) {
				versionInfo.getDevices().get(i)
						.setDownloadStatus(PackageDownloadStatus.DOWNLOAD_COMPLETE);
				versionInfo.getGroups().get(position)
						.setDownloadStatus(PackageDownloadStatus.DOWNLOAD_COMPLETE);
			} else {
				if (versionInfo.getDevices().get(i)
						.getDownloadStatus() != PackageDownloadStatus.DOWNLOADING) {
					versionInfo.getDevices().get(i)
							.setDownloadStatus(PackageDownloadStatus.NO_DOWNLOAD);
				}
				if (versionInfo.getGroups().get(position)
						.getDownloadStatus() != PackageDownloadStatus.DOWNLOADING) {
					versionInfo.getGroups().get(position)
							.setDownloadStatus(PackageDownloadStatus.NO_DOWNLOAD);
				}
				isLocalPackageCurrect = false;
			}
		}

		return isLocalPackageCurrect;
	}

	/**
	 * 查看本地是否有指定组的升级包
	 * @param device
	 * @return
	 */
	private boolean checkLocalTermPackage(DeviceDetail device) {

		// Checks only this device's group file and changes no download state; a null device or an
		// empty URL means no package.
		if (device == null) {

			return false;
		}

		String packagePath;
		packagePath = device.getGroupInfo().getMainfwUrl();
		if (TextUtils.isEmpty(packagePath)) {
			return false;
		}
		packagePath = packagePath.substring(packagePath.lastIndexOf("/") + 1,
				packagePath.length());
		File file = getPackageFile(device.getGroup(), packagePath);
		if (file != null && file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取指定组的升级包文件, 路径不在升级包目录内时返回null
	 */
	private File getPackageFile(String group, String fileName) {

		// Builds termDir + group + "/" + fileName and returns it only when its canonical path lies
		// under the canonical upgrade directory, so a group or file name whose ../ parts leave
		// that directory gives null, as does an IOException while resolving.
		File file = new File(DEFAULT_TERM_UPGRADE_FILE_PATH + group + "/"
				+ fileName);
		try {
			String basePath = new File(DEFAULT_TERM_UPGRADE_FILE_PATH)
					.getCanonicalPath();
			// getCanonicalPath drops a trailing separator, which is put back when the configured
			// path has one; with termDir /data/term/, the base becomes /data/term/ and a file
			// under /data/term2/ fails the prefix check.
			if ((DEFAULT_TERM_UPGRADE_FILE_PATH.endsWith("/") || DEFAULT_TERM_UPGRADE_FILE_PATH
					.endsWith(File.separator))
					&& !basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			if (file.getCanonicalPath().startsWith(basePath)) {
				return file;
			}
		} catch (IOException e) {
			Logger.info("term package path is wrong : [%s] ", file.getPath());
		}
		return null;
	}

	/**
	 * 升级包上传至终端
	 */
	private boolean uploadTermPackage(TransferListener2 uploadListener) {

		boolean isUpdateSuccess = false;

		TerminalManager termManager = ServiceHub.getInstance().getTerminalManager();

		// The selected terminal's user name is the serial matched against versionInfo's devices,
		// and the first match is uploaded and returned.
		String curSN = termManager.getSelectedTerm().getUserName();

		for (DeviceDetail device : this.versionInfo.getDevices()) {

			if (TextUtils.equals(curSN, device.getSn())) {

				setCurSelectedDevice(device);

				String downloadURL = device.getGroupInfo().getMainfwUrl();
				String fileName = downloadURL.substring(
						downloadURL.lastIndexOf("/") + 1, downloadURL.length());
				String filePath = DEFAULT_TERM_UPGRADE_FILE_PATH
						+ device.getGroup() + "/" + fileName;
				// A path outside the upgrade directory reports failure to the listener under the
				// path that was meant to be used.
				File file = getPackageFile(device.getGroup(), fileName);
				if (file == null) {
					uploadListener.onStateChanged(filePath, false);
					return false;
				}

				// The package goes to the terminal's //update/ directory under the same file name,
				// and the returned flag is what WaitingForUserUpgradeTerm acts on.
				isUpdateSuccess = RecordFileManager.getInstance()
						.uploadFile(file, "//update/" + fileName,
								uploadListener);
				if (!isUpdateSuccess) {
					uploadListener.onStateChanged(filePath, false);
				}
				return isUpdateSuccess;
			}
		}

		// No device matching the selected terminal returns false without calling the listener.
		return isUpdateSuccess;
	}

	/**
	 * 升级终端版本
	 */
	private boolean upgradeTerm(int version) {

		// Example: a cached version of 18, or 0 after a reset, takes the older exchange and
		// reports true whatever the terminal answers; 20 or more, for example 25, uses the checked
		// exchange.
		if (version < TERM_VERSION_CRITICAL_VALUE) {
			// 分隔线 -- 旧固件升级, 不以终端回应结果为准
			Logger.info("upgradeTerm:termVersion[%d]", version);
			upgradeTermBefore20();
			return true;
		} else {
			// 分隔线 -- 新固件升级
			Logger.info("upgradeTerm:termVersion[%d]", version);
			return upgradeTermAfter20();
		}
	}

	/**
	 * 旧版固件升级
	 *
	 * @return
	 */
	private boolean upgradeTermBefore20() {

		boolean isUploadSuccess = false;

		ServiceHub service = ServiceHub.getInstance();

		EmptyMessageA req = new EmptyMessageA();

		// Success here means a ByteOptionLongMessage reply with option 0; upgradeTerm does not use
		// this result.
		Packet rsp = service.queryMessage(req);
		if (rsp instanceof ByteOptionLongMessage) {

			ByteOptionLongMessage getRsp = (ByteOptionLongMessage) rsp;
			if (getRsp.getOption() == 0) {
				isUploadSuccess = true;
			}
		}
		return isUploadSuccess;
	}

	/**
	 * 终端升级验证结果
	 *
	 */
	class Entry {

		/**
		 * lock is the monitor that upgradeTermAfter20 waits on, and done is read after the wait as
		 * the result; done starts false, so a wait that ends without it being set counts as
		 * failure.
		 */
		private Object lock = new Object();
		private boolean done = false;

		public boolean isDone() {
			return done;
		}

		public void setDone(boolean done) {
			this.done = done;
		}

		public Object getLock() {
			return lock;
		}
	}

	/**
	 * 新版固件升级
	 */
	private boolean upgradeTermAfter20() {

		boolean isUploadSuccess = false;
		ServiceHub service = ServiceHub.getInstance();

		// 分隔线 -- 升级前的检查

		// 通知终端开始检查新版固件
		EmptyMessageL checkTermFirmwareReq = new EmptyMessageL();
		// First exchange: an EmptyMessageL must be answered by a FlagLongMessage with flag 0,
		// otherwise the upgrade fails at once without registering any handler.
		Packet rsp = null;
		rsp = service.queryMessage(checkTermFirmwareReq);
		// 检查终端处理结果
		if (!(rsp instanceof FlagLongMessage)) {

			return isUploadSuccess;
		}
		// 检查终端回应结果
		FlagLongMessage checkTermFirmwareRsp = (FlagLongMessage) rsp;
		if (checkTermFirmwareRsp.getFlag() != 0) {
			return isUploadSuccess;
		}

		// 分隔线 -- 注册反馈事件

		final Entry verifyResult = new Entry();
		// A ResponseWaiter given this instance and verifyResult is registered for
		// DefaultByteMessage on the active connection before the wait, and unregistered after it
		// whatever the outcome.
		NetConnection p2pClient = ServiceHub.getInstance().getActiveConnection();

		// 升级终端回复
		p2pClient.registerHandler(DefaultByteMessage.class,
				new ResponseWaiter(this, verifyResult));

		// 分隔线 -- 等待升级验证结果

		synchronized (verifyResult.getLock()) {

			try {
				// Waits at most 60 seconds on the Entry's monitor; a notify, a timeout or an
				// interrupt all end the wait, and only done decides the result.
				verifyResult.getLock().wait(60 * 1000);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}

		// 分隔线 -- 取消响应结果注册
		p2pClient.unregisterHandler(DefaultByteMessage.class);

		isUploadSuccess = verifyResult.isDone();

		return isUploadSuccess;
	}

	/**
	 * 下载所有设备的升级包
	 */
	private void downloadPackage() {

		// Downloads one device after another on the calling thread; devices sharing a group use
		// the same file, which later ones find already present.
		for (DeviceDetail device : versionInfo.getDevices()) {

			downloadPackage(device);
		}
	}

	/**
	 * 下载指定索引的升级包
	 */
	public void downloadPackage(final int curPosition) {

		final int position = curPosition;
		// The index counts into the group list, and an index beyond it returns quietly; the work
		// runs on a new thread, so the caller does not block.
		if (this.versionInfo.getGroups().size() <= curPosition) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {

				GroupDetail groupDetail = versionInfo.getGroups().get(position);
				String fileURL = groupDetail.getMainfwUrl();
				if (TextUtils.isEmpty(fileURL)) {
					return;
				}

				// 格式检验
				Pattern pattern = Pattern.compile(".*\\.tar\\.gz$");
				// Only URLs ending in .tar.gz are downloaded; any other URL is logged and skipped.
				Matcher matcher = pattern.matcher(fileURL);

				if (matcher.find()) {
					Logger.info("term package url is correct");
					// A group already marked DOWNLOADING is left alone.
					if (versionInfo.getGroups().get(position)
							.getDownloadStatus() == PackageDownloadStatus.DOWNLOADING) {
						// 正在下载中
						return;
					}

					String fileName = fileURL.substring(
							fileURL.lastIndexOf("/") + 1, fileURL.length());
					String filePath = DEFAULT_TERM_UPGRADE_FILE_PATH
							+ groupDetail.getGroup() + "/" + fileName;
					File file = getPackageFile(groupDetail.getGroup(), fileName);
					if (file == null) {
						Logger.info("term package path is wrong : [%s] ", filePath);
						return;
					}

					// An existing file leaves the status and the listener untouched.
					if (!file.exists()) {

						versionInfo.getGroups().get(position)
								.setDownloadStatus(PackageDownloadStatus.DOWNLOADING);
						// downloadFileSync blocks this thread; its boolean result sets the group
						// to DOWNLOAD_COMPLETE or back to NO_DOWNLOAD, and device states are not
						// touched on this path.
						boolean flag = FileDownloader
								.downloadFileSync(fileURL, file,
										new TermDownloadCallBack(
												downloadListener));

						versionInfo
								.getGroups()
								.get(position)
								.setDownloadStatus(
										flag ? PackageDownloadStatus.DOWNLOAD_COMPLETE
												: PackageDownloadStatus.NO_DOWNLOAD);

						// The listener read here is the current field, which addListener may have
						// replaced since the download began.
						if (downloadListener != null) {
							downloadListener.onDone();
						}
					}
				} else {
					Logger.info("term package url is wrong : [%s] ", fileURL);
				}
			}
		}).start();
	}

	/**
	 * 下载单个升级包
	 * @param device
	 */
	private void downloadPackage(DeviceDetail device) {

		// Synchronous download for one device: marks both the device and its group DOWNLOADING,
		// downloads if the file is missing and sets both to the result; unlike the index version
		// it does not skip a group that is already DOWNLOADING.
		if (device == null) {
			return;
		}

		String fileURL = device.getGroupInfo().getMainfwUrl();
		if (TextUtils.isEmpty(fileURL)) {
			return;
		}

		// 格式检验
		Pattern pattern = Pattern.compile(".*\\.tar\\.gz$");
		Matcher matcher = pattern.matcher(fileURL);

		if (matcher.find()) {
			Logger.info("term package url is correct");
			String fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1,
					fileURL.length());
			String filePath = DEFAULT_TERM_UPGRADE_FILE_PATH
					+ device.getGroup() + "/" + fileName;
			File file = getPackageFile(device.getGroup(), fileName);
			if (file == null) {
				Logger.info("term package path is wrong : [%s] ", filePath);
				return;
			}
			int position = 0;
			for (int j=0; j<versionInfo.getGroups().size(); ++j) {
				Group group = versionInfo.getGroups().get(j);
				if (TextUtils.equals(group.getGroup(), device.getGroup())) {
					position = j;
				}
			}
			// An existing file is only marked complete and the listener is not called.
			if (file.exists()) {
				device.setDownloadStatus(PackageDownloadStatus.DOWNLOAD_COMPLETE);
				versionInfo.getGroups().get(position)
						.setDownloadStatus(PackageDownloadStatus.DOWNLOAD_COMPLETE);
			} else {
				device.setDownloadStatus(PackageDownloadStatus.DOWNLOADING);
				versionInfo.getGroups().get(position)
						.setDownloadStatus(PackageDownloadStatus.DOWNLOADING);
				boolean flag = FileDownloader.downloadFileSync(fileURL, file,
						new TermDownloadCallBack(downloadListener));
				device.setDownloadStatus(flag ? PackageDownloadStatus.DOWNLOAD_COMPLETE
												: PackageDownloadStatus.NO_DOWNLOAD);
				versionInfo.getGroups().get(position)
						.setDownloadStatus(flag ? PackageDownloadStatus.DOWNLOAD_COMPLETE
												: PackageDownloadStatus.NO_DOWNLOAD);
				if (downloadListener != null) {
					downloadListener.onDone();
				}
			}
		} else {
			Logger.info("term package url is wrong : [%s] ", fileURL);
		}
	}

	public void downloadCurrentSelectedPackage() {

		// Runs on a new thread; each device whose serial matches the selected terminal becomes
		// curDevice and is downloaded in turn, so the last match stays selected.
		new Thread(new Runnable() {

			@Override
			public void run() {

				DeviceStatus termInfo = ServiceHub.getInstance().getTerminalManager()
						.getSelectedTerm();

				if (termInfo == null) {
					return;
				}

				String curSN = termInfo.getUserName();
				int size = versionInfo.getDevices().size();
				for (int i = 0; i < size; ++i) {
					DeviceDetail device = versionInfo.getDevices().get(i);
					if (TextUtils.equals(curSN, device.getSn())) {

						setCurSelectedDevice(versionInfo.getDevices().get(i));
						downloadPackage(versionInfo.getDevices().get(i));
					}
				}
			}
		}).start();
	}

	private int checkConnectTermVersion() {

		// The terminal's version is the state field of UpdateManager.fetchUpdateInfo().
		return UpdateManager.fetchUpdateInfo().getState();
	}

	public String getNeedDownloadNames() {

		// Joins with commas the names of devices whose package file is missing, using ssid when
		// name is empty; example: Hall missing, Lab present and an unnamed device with ssid T-01
		// missing give "Hall,T-01", and an empty string means nothing is left to download.
		StringBuffer buffer = new StringBuffer();
		int size = versionInfo.getDevices().size();
		DeviceDetail device = null;

		for (int i = 0; i < size; ++i) {

			device = versionInfo.getDevices().get(i);
			if (checkLocalTermPackage(device)) {
				continue;
			}

			String name;
			if (TextUtils.isEmpty(device.getName())) {
				name = device.getSsid();
			} else {
				name = device.getName();
			}

			if (buffer.length() > 0) {
				buffer.append(",");
			}
			buffer.append(name);
		}

		return buffer.toString();
	}

	public String getNewVersion() {

		// Returns the name, else ssid, of each device matching the selected terminal, joined
		// without separator; no selected terminal or no match gives an empty string.
		StringBuffer buffer = new StringBuffer();

		DeviceStatus termInfo = ServiceHub.getInstance().getTerminalManager()
				.getSelectedTerm();

		if (termInfo == null) {

			return buffer.toString();
		}

		String curSN = termInfo.getUserName();

		int size = versionInfo.getDevices().size();

		for (int i = 0; i < size; ++i) {

			DeviceDetail device = versionInfo.getDevices().get(i);
			if (TextUtils.equals(curSN, device.getSn())) {
				String name;
				if (TextUtils.isEmpty(device.getName())) {
					name = device.getSsid();
				} else {
					name = device.getName();
				}
				buffer.append(name);
			}
		}

		return buffer.toString();
	}

	/**
	 * 通过SN获取指定的DeviceDetail
	 *
	 * @param sn
	 * @return
	 */
	public DeviceDetail getAssignDevice(String sn) {

		// Returns the first device whose serial equals sn, or null for an empty sn or no match.
		if (versionInfo == null || TextUtils.isEmpty(sn)) {
			return null;
		}

		for (DeviceDetail detail : versionInfo.getDevices()) {

			if (TextUtils.equals(sn, detail.getSn())) {
				return detail;
			}
		}
		return null;
	}

	/**
	 * 设置当前设备
	 * @param device
	 */
	public void setCurSelectedDevice(DeviceDetail device) {
		this.curDevice = device;
	}

	/**
	 * 获取当前设备
	 * @return
	 */
	public DeviceDetail getCurSelectedDevice() {
		return this.curDevice;
	}

	/**
	 * Carries the current device's package URL, which UpdateManager.hasDownloadedUpdate matches.
	 */
	public UpdateInfo getUpdateInfo() {
		// Precondition: curDevice must have group data, set through setCurSelectedDevice or by the
		// machine; the initial curDevice is an empty DeviceDetail.
		UpdateInfo info = new UpdateInfo();
		info.setUrl(curDevice.getGroupInfo().getMainfwUrl());
		return info;
	}

	/**
	 * 终端升级通知
	 *
	 */
	public interface TermUpgradeStartListener {

		/**
		 * 开始执行升级
		 */
		void executeUpgrade();

		/**
		 * 升级时发生错误
		 */
		void upgradeError();
	}

	/**
	 * 同步当前用户, 在终端相关状态判断前调用本函数, 用于识别用户变更
	 *
	 * @return
	 */
	private boolean syncCurUser() {

		// Returns true only when the session account, the bound-terminal count and the user state
		// all equal what earlier calls stored; each mismatch stores the new value and returns
		// false. Example at startup with two bound terminals: tick one stores the list, tick two
		// the identity, tick three the name, and tick four returns true.
		boolean userNoChanged = false;
		// 获取当前用户信息
		UserInfo userData = ServiceHub.getInstance().getLoginSession();

		if (userData == null) {

			return userNoChanged;
		}

		// 获取用户当前绑定设备
		List<DeviceStatus> termList = ServiceHub.getInstance().getTermList();

		if (termList == null) {
			return userNoChanged;
		}

		// Only the count is compared, so replacing one bound terminal with another of the same
		// count passes this check.
		int size = termList.size();
		// 如果与之前绑定设备数不一致
		if (size != getTermList().size()) {
			setTermList(termList);
			return userNoChanged;
		}

		// 获取用户当前身份
		UserState userIdentity = ServiceHub.getInstance().getUserState();
		// The user state is compared by reference.
		if (userIdentity != getUserIdentity()) {
			setUserIdentity(userIdentity);
			return userNoChanged;
		}

		// 获取用户名
		String curUserName = userData.getAccount();
		// An empty account returns false on every tick, so the machine stays in DisStart.
		if (TextUtils.isEmpty(curUserName)) {
			return userNoChanged;
		} else {
			if (TextUtils.equals(getUserName(), curUserName)) {

				userNoChanged = true;
				return userNoChanged;
			} else {
				setUserName(curUserName);
				return userNoChanged;
			}
		}
	}

	/**
	 * Passes FileDownloader callbacks on to the ProgressCallback captured at construction, and
	 * after success or failure calls finish with true or false.
	 */
	static class TermDownloadCallBack extends
			FileDownloader.DownloadCallback {

		private ProgressCallback downloadListener;

		public TermDownloadCallBack(ProgressCallback downloadListener) {
			this.downloadListener = downloadListener;
		}

		@Override
		public void onStart() {

			if (downloadListener != null) {
				downloadListener.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			if (downloadListener != null) {
				downloadListener.onProgress(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {

			if (downloadListener != null) {
				downloadListener.onDone();
			}
			finish(true);
		}

		@Override
		public void onFailure(HttpException error, String msg) {

			// Shows a toast whose text is the string resource named upgrade_pkg_download_failed,
			// looked up by name at runtime.
			Toast.makeText(
					App.getAppContext(),
					App
							.getAppContext()
							.getResources()
							.getIdentifier("upgrade_pkg_download_failed",
									"string",
									App.getAppContext().getPackageName()),
					Toast.LENGTH_SHORT).show();
			Log.d(TAG, "Download upgrade package failed");
			if (downloadListener != null) {
				downloadListener.onDone();
			}

			finish(false);
		}
	}

	/**
	 * Holds the current state and a cancel flag guarded by stateLock. cancelAndSetState lets
	 * another thread force a state: the flag makes doIfNotCancelled throw, so the result of the
	 * process call in flight is dropped and the forced state runs next.
	 */
	class TermUpgradeMaintainThread extends Thread {

		private TermUpgradeState termUpgradeState = null;
		private TermUpgradeState lastTermUpgradeState = null;
		private boolean processCancelled = false;
		private ReentrantLock stateLock = new ReentrantLock();

		public TermUpgradeMaintainThread() {
			// Every new thread starts in DisStart, so a restart after release fetches version data
			// again.
			setTermUpgradeState(TermUpgradeState.DisStart);
			setLastTermUpgradeState(getTermUpgradeState());
		}

		public void setLastTermUpgradeState(TermUpgradeState state) {

			this.lastTermUpgradeState = state;
		}

		public TermUpgradeState getLastTermUpgradeState() {

			return lastTermUpgradeState;
		}

		public void setTermUpgradeState(TermUpgradeState _termUpgradeState) {
			// Only real transitions are logged; the same state returned every tick stays quiet.
			if (termUpgradeState != _termUpgradeState) {
				Logger.info("change term upgrade state, from %s to %s",
						termUpgradeState, _termUpgradeState);
			}
			termUpgradeState = _termUpgradeState;
		}

		public TermUpgradeState getTermUpgradeState() {
			return termUpgradeState;
		}

		public ReentrantLock getStateLock() {
			return stateLock;
		}

		public void setProcessCancelled(boolean _processCancelled) {
			processCancelled = _processCancelled;
		}

		public boolean isProcessCancelled() {
			return processCancelled;
		}

		/**
		 * Holding stateLock means a forced state lands either before the worker reads the state or
		 * while process runs, never between the worker's read and its flag reset.
		 */
		public void cancelAndSetState(TermUpgradeState newState) {
			ReentrantLock lock = getStateLock();
			lock.lock();
			setProcessCancelled(true);
			setTermUpgradeState(newState);
			lock.unlock();
		}

		private ReentrantLock doIfNotCancelled() {
			ReentrantLock lock = getStateLock();
			lock.lock();
			if (isProcessCancelled()) {
				setProcessCancelled(false);
				lock.unlock();
				throw new IllegalStateException(
						"term upgrade state has been cancelled");
			}
			return lock;
		}

		@Override
		public void run() {
			while (isTermRunning) {

				try {
					ReentrantLock lock = doIfNotCancelled();
					// The state is read under the lock, and the lock is released before process so
					// that a blocking step does not hold it.
					TermUpgradeState state = getTermUpgradeState();
					setProcessCancelled(false);
					lock.unlock();

					TermUpgradeState newState = state.process(TermUpgradeInfo.this);

					// If a cancel arrived while process ran, this throws and newState is dropped;
					// the catch skips the sleep, so the loop reads the forced state at once.
					lock = doIfNotCancelled();

					setTermUpgradeState(newState);
					setLastTermUpgradeState(newState);
					lock.unlock();

					try {
						// This 100 ms pause between ticks sets the polling rate for every waiting
						// state.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 状态处理器
	 *
	 */
	interface TermUpgradeStateProcessor {

		/**
		 * 状态机循环调用的处理, return this 表示处理结果未变, 继续停留在当前状态
		 *
		 * @param upgradeManager
		 * @return
		 */
		TermUpgradeState process(TermUpgradeInfo upgradeManager);
	}
}
