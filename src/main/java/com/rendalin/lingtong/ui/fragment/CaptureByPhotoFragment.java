/*
 * Shows snapshot photos grouped by calendar day and lets the user select and delete them. A
 * background PhotoWorker thread polls a single pending-request slot guarded by lock, which
 * requestLoad fills at start-up, after a delete and on download reports. For each request the
 * worker rebuilds mediaItems and dateGroups from RecordFileManager, posts msgLoadDone to the
 * handler and then waits on that request's own lock. onResume registers the fragment for download
 * reports and status-list events and onPause removes both, so reports arrive only while it is
 * resumed. Selection arrives through onSelect, which marks items and drives the operation bar.
 */
package com.rendalin.lingtong.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.TermStatusListEvent;
import com.rendalin.lingtong.service.share.DownloadItem;
import com.rendalin.lingtong.service.share.RecordFileManager;
import com.rendalin.lingtong.service.share.StatusReporter;
import com.rendalin.lingtong.service.share.TransferJob;
import com.rendalin.lingtong.service.share.TransferState;
import com.rendalin.lingtong.ui.BaseFragment;
import com.rendalin.lingtong.ui.adapter.ImageGroupAdapter;
import com.rendalin.lingtong.ui.record.RecordSelection;
import com.rendalin.lingtong.ui.record.RecordSelectionListener;
import com.rendalin.lingtong.ui.util.CommonUtils;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.util.ListUtil;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 抓拍图片
 */
public class CaptureByPhotoFragment extends BaseFragment implements StatusReporter, RecordSelectionListener {

	/**
	 * Carried on each PhotoRequest; every request made in this fragment uses SNAP_PHOTO.
	 */
	enum PhotoSnapMode {
		SNAP_VIDEO, SNAP_PHOTO
	}

	/**
	 * Built in initView over the dateGroups list that exists at that moment; setEditMode and
	 * onSelect skip it while it is null.
	 */
	ImageGroupAdapter adapter;
	Context context;
	/**
	 * Set in onAttach from the host activity, and told when editing is cancelled.
	 */
	RecordSelectionListener operationListener; // 编辑状态监听器
	RecordFileManager downloadManager; // 下载管理器
	/**
	 * Maps each item's url to its formatted day label; groupByDate replaces it as a whole after
	 * every load.
	 */
	Map<String, String> pathDateMap = new HashMap<String, String>(); // 文件路径和日期映射
	// 条目列表
	volatile List<TransferState> mediaItems = new ArrayList<TransferState>();
	/**
	 * Codes posted to handler. msgLoadDone carries the PhotoRequest in obj, and msgProgress
	 * carries the task id in obj and progress in arg1.
	 */
	private final int msgLoadDone = 1000;
	private ListView listView;
	private final int msgProgress = 101;
	private final int msgFileRemoved = 102;
	/**
	 * Target of every message posted here: msgLoadDone from the worker, and msgProgress and
	 * msgDownloadFailed from download reports.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new CaptureHandler(this); // 消息句柄
	/**
	 * Started once in initView; onDestroy interrupts it to cut short its 100 ms sleep or 5000 ms
	 * wait.
	 */
	private Thread loaderThread = null; // 工作线程

	/**
	 * Volatile, so the worker thread sees onDestroy's change on its next loop check.
	 */
	private volatile boolean running = true;
	/**
	 * Single-slot mailbox guarded by lock. A newer request overwrites one not yet taken, so
	 * several reloads asked for within one 100 ms poll collapse into one load.
	 */
	private PhotoRequest pendingRequest = null;
	private Object lock = new Object();

	/**
	 * One TransferJob per calendar day, newest day first, each holding that day's TransferStates.
	 */
	List<TransferJob> dateGroups = new ArrayList<TransferJob>();
	@ViewInject(R.id.layout_operation)
	private LinearLayout operationLayout; // 操作栏

	private final int msgDownloadFailed = 1003;

	/**
	 * Sorted snapshot list from the last load, newest first.
	 */
	private List<DownloadItem> mediaFiles = new ArrayList<DownloadItem>();

	/**
	 * Flat indices into mediaItems, filled by onSelect. confirmDelete will not open the dialog
	 * while this is empty.
	 */
	List<Integer> selectedPositions = new ArrayList<Integer>();

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_capture_photo, container, false);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// running is cleared before the interrupt. The interrupt is caught and printed inside
		// sleep or wait, and the loop then exits because running is already false.
		running = false;
		if (loaderThread != null) {
			loaderThread.interrupt();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Undone in onPause, so status events and download reports are handled only while the
		// fragment is resumed.
		registerMediaEvent();
		RecordFileManager.getInstance().setDownloadListener(this);
		MobclickAgent.onEvent(getActivity(), "SnapPhoto");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Reloads only when the delete screen returned RESULT_OK and set isDeleteImageOperate; any
		// other result leaves the list as it is.
		case requestDelete:
			if (resultCode == Activity.RESULT_OK) {
				if (data.getBooleanExtra("isDeleteImageOperate", false)) {
					requestLoad(PhotoSnapMode.SNAP_PHOTO);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		RecordFileManager.getInstance().setDownloadListener(null);
		ServiceHub.getInstance().unregisterProcessor(TermStatusListEvent.class);
	}

	@Override
	public void initView(View view) {

		context = getActivity();
		listView = (ListView) view.findViewById(R.id.list_capture_photo);

		adapter = new ImageGroupAdapter(context, handler, dateGroups);
		listView.setAdapter(adapter);
		downloadManager = RecordFileManager.getInstance();
		// The worker starts before the first request exists and picks it up on its next poll,
		// within about 100 ms.
		loaderThread = new Thread(new PhotoWorker());
		loaderThread.start();
		requestLoad(PhotoSnapMode.SNAP_PHOTO);
	}

	private void registerMediaEvent() {
		ServiceHub serviceHub = ServiceHub.getInstance();
		serviceHub.registerProcessor(TermStatusListEvent.class, new SnapPhotoListener(this));
	}

	/**
	 * Does not block: it only fills the pending slot, and the load runs later on the worker
	 * thread.
	 */
	void requestLoad(PhotoSnapMode mode) {
		PhotoRequest request = new PhotoRequest();
		request.setMode(mode);
		setPendingRequest(request);
	}

	protected void startLoad(PhotoSnapMode mode, List<DownloadItem> files) {
		PhotoRequest request = new PhotoRequest();
		request.setMode(mode);
	}

	private void setPendingRequest(PhotoRequest request) {
		synchronized (lock) {
			pendingRequest = request;
		}
	}

	/**
	 * Polls every 100 ms. For each request it rebuilds the lists, posts msgLoadDone, and holds the
	 * next load back until request.lock is notified or 5000 ms pass.
	 */
	class PhotoWorker implements Runnable {

		@Override
		public void run() {
			while (running) {
				PhotoRequest request = null;
				synchronized (lock) {
					// 获取请求
					request = pendingRequest;
					pendingRequest = null;
				}

				// 没有新的请求，等待
				if (request == null) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {

					// 加载照片条目
					loadMediaFiles(request.mediaFiles);

					// 通知加载完成
					synchronized (request.lock) {
						// The message is posted while this thread holds request.lock. The
						// receiving side must take the same monitor to call notify, so its notify
						// cannot land before this thread is in wait.
						Message message = handler.obtainMessage();
						message.what = msgLoadDone;
						message.obj = request;
						message.sendToTarget();

						// 等待请求被处理
						try {
							// On a timeout the loop simply continues, so a message that is never
							// answered delays the worker by at most 5 seconds.
							request.lock.wait(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	// 加载照片条目
	private void loadMediaFiles(List<DownloadItem> files) {
		List<DownloadItem> snaps = downloadManager.getPhotoSnaps();
		// Sorted newest first, because groupByDate only starts a new group when the day key
		// changes between neighbouring items.
		snaps = ListUtil.sortByDateDescending(snaps);
		mediaFiles = snaps;
		List<TransferState> items = new ArrayList<TransferState>();
		for (DownloadItem item : snaps) {
			// Each reload creates fresh TransferState wrappers, so flags set on the previous
			// wrappers do not carry over.
			TransferState state = new TransferState();
			state.setItem(item);
			items.add(state);
		}
		// The whole list is swapped at once; the field is volatile, so the UI thread reads either
		// the old list or the new one.
		mediaItems = items;

		groupByDate();
	}

	// 将图片按照日期分组
	private void groupByDate() {
		// -1 never equals a real day key, so the first item always opens the first group.
		int currDay = -1;
		int dgIndex = -1;
		List<TransferJob> groups = new ArrayList<TransferJob>();
		Map<String, String> dateMap = new HashMap<String, String>();

		int count = mediaItems.size();
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < count; i++) {
			TransferState state = mediaItems.get(i);
			DownloadItem item=state.getItem();
			// Stores the item's flat position in mediaItems in its retries field.
			state.setRetries(i);
			calendar.setTime(item.getDate());
			// day combines the year and the day of the year, so each calendar day is distinct.
			int day =calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
			String date = CommonUtils.formatDate(item.getDate(), "yyyy年MM月dd日");
			String path=item.getUrl();
			// A changed key opens a new TransferJob labelled with the date. Otherwise the item
			// joins the group at dgIndex, which is always the last group added.
			if (day != currDay) {
				dgIndex++;
				currDay = day;
				
				List<TransferState> states = new ArrayList<TransferState>();
				TransferJob tdg = new TransferJob();
				tdg.setName(date);
				states.add(state);
				tdg.setStates(states);
				groups.add(tdg);
			} else {
				TransferJob tdg = groups.get(dgIndex);
				List<TransferState> states = tdg.getStates();
				tdg.setName(date);
				states.add(state);
				tdg.setStates(states);
				groups.set(dgIndex, tdg);
			}
			// If a url appears twice, the later item's date wins.
			dateMap.put(path, date);
		}
		// Both fields are replaced only after the whole list has been grouped.
		pathDateMap = dateMap;
		dateGroups = groups;
	}

	private void showOperationBar() {
		// Acts only while the bar is hidden, so repeated calls do not replay the slide-in
		// animation.
		if (operationLayout.getVisibility() == View.GONE) {
			operationLayout.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.down_in);
			operationLayout.setAnimation(anim);
		}
	}

	private void hideOperationBar() {
		if (operationLayout.getVisibility() == View.VISIBLE) {
			operationLayout.setVisibility(View.GONE);
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.down_out);
			operationLayout.setAnimation(anim);
		}
	}

	@OnClick({ R.id.btn_operation_delete, R.id.btn_operation_cancel })
	public void onOperationClick(View v) {
		switch (v.getId()) {
		case R.id.btn_operation_delete: // 删除
			confirmDelete();
			break;
		// Cancelling leaves edit mode and reports an empty selection to the host activity.
		case R.id.btn_operation_cancel: // 取消编辑
			hideOperationBar();
			setEditMode(false);
			RecordSelection rs =new RecordSelection();
			rs.setPhoneSelected(false);
			rs.setTermSelected(false);
			operationListener.onSelect(rs);
			break;
		}
	}

	// 确认删除
	private void confirmDelete() {
		if (selectedPositions.size() == 0) {
			ToastUtil.showShort("请选择需要删除的消息");
		} else {

			// Uses the application context. Confirming hands off to CaptureConfirmListener with
			// this fragment.
			DialogHelper.showConfirmWithContext(getActivity().getApplicationContext(), "提示", "是否确认删除", "确认",
					new CaptureConfirmListener(this), "取消", cancelListener);
		}
	}

	// 设置编辑状态
	private void setEditMode(boolean mode) {
		if (adapter != null) {
			adapter.setEditMode(mode);
		}
	}

	// 取消对话框监听器
	DialogInterface.OnClickListener cancelListener = new CaptureDismissListener(this);

	@Override
	public void onSelect(RecordSelection rs) {
		// The completed flag is the per-item selection mark. Selecting all on the phone side marks
		// every item and records every index, so 4 items give selectedPositions [0, 1, 2, 3].
		int count = mediaItems.size();
		selectedPositions.clear();
		if (rs.isPhoneSelected()) {
			for (int i = 0; i < count; i++) {
				mediaItems.get(i).setCompleted(true);
				selectedPositions.add(i);
			}
		} else {
			for (int i = 0; i < count; i++) {
				mediaItems.get(i).setCompleted(false);
			}
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// The term flag, separate from the phone flag, decides whether the operation bar and the
		// adapter's edit mode are on.
		if (rs.isTermSelected()) {
			showOperationBar();
			setEditMode(true);
		} else {
			hideOperationBar();
			setEditMode(false);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			// The host activity must implement RecordSelectionListener; any other host fails here
			// with a ClassCastException.
			operationListener = (RecordSelectionListener) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString() + "must implement mbtnListener");
		}
		super.onAttach(activity);
	}

	@Override
	public void reportMessage(String taskId) {
		// Reports that arrive while the fragment is hidden are dropped, and no reload is queued
		// for them.
		if (!isHidden()) {
			requestLoad(PhotoSnapMode.SNAP_PHOTO);
		}
	}

	@Override
	public void reportProgress(final String taskId, final int current, int total) {
		// total is not forwarded; only the current count goes to the UI, in arg1.
		if (!isHidden()) {
			Message message = handler.obtainMessage();
			message.what = msgProgress;
			message.obj = taskId;
			message.arg1 = current;
			message.sendToTarget();
		}
	}

	@Override
	public void reportResult(String taskId, boolean successful, String error) {
		if (!isHidden()) {
			if (!successful) {
				Message message = handler.obtainMessage();
				message.what = msgDownloadFailed;
				message.obj = this.getResources().getString(R.string.download_failed);
				message.sendToTarget();
			}
			// A reload is queued on every result, whether it succeeded or failed.
			requestLoad(PhotoSnapMode.SNAP_PHOTO);
		}

	}

	public static final int REQUEST_CODE_EDIT = 1001; // 编辑请求
	/**
	 * Matched against requestCode in onActivityResult.
	 */
	final int requestDelete = 1002; // 删除请求

	/**
	 * lock is the handshake monitor between the worker and the message receiver. Each request has
	 * its own, so a late notify for an old request cannot wake a wait on a newer one.
	 */
	public class PhotoRequest {
		private PhotoSnapMode mode;
		Object lock = new Object();
		private List<DownloadItem> mediaFiles = null;

		public PhotoSnapMode getMode() {
			return mode;
		}

		public void setMode(PhotoSnapMode mode) {
			this.mode = mode;
		}

		public void setMediaFiles(List<DownloadItem> mediaFiles) {
			this.mediaFiles = mediaFiles;
		}

	}
}
