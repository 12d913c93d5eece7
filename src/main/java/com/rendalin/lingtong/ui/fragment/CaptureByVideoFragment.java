/*
 * Lists video snapshots newest first, with edit-mode selection, deletion, per-item download
 * progress, reverse-geocoded place names and sharing through VideoShareUploader. A VideoWorker
 * thread polls a one-slot pendingRequest under lock, rebuilds mediaItems and a url-to-index map
 * from RecordFileManager, posts msgLoadDone to the handler and waits on the request's lock.
 * Download reports arrive only between onResume and onPause, and progress is forwarded only for
 * urls present in pathIndexMap. Baidu GeoCoder results are written back to the item at
 * currentIndex and saved in the address table.
 */
package com.rendalin.lingtong.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.database.Address;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.TermStatusListEvent;
import com.rendalin.lingtong.service.share.DownloadItem;
import com.rendalin.lingtong.service.share.RecordFileManager;
import com.rendalin.lingtong.service.share.StatusReporter;
import com.rendalin.lingtong.service.share.TransferState;
import com.rendalin.lingtong.service.share.VideoShareUploader;
import com.rendalin.lingtong.ui.BaseFragment;
import com.rendalin.lingtong.ui.adapter.CaptureGridAdapter2;
import com.rendalin.lingtong.ui.record.RecordSelection;
import com.rendalin.lingtong.ui.record.RecordSelectionListener;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.util.ListUtil;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaptureByVideoFragment extends BaseFragment implements
		OnGetGeoCoderResultListener, StatusReporter, RecordSelectionListener {

	/**
	 * Built over the mediaItems list present at initView; refresh is called after bulk flag
	 * changes.
	 */
	CaptureGridAdapter2 adapter;
	
	/**
	 * The worker posts msgLoadDone (102) when a load finishes, with the request in obj.
	 * msgProgress (101) carries a task id and progress.
	 */
	private final int msgMediaLoaded = 100; // 消息ID
	private final int msgProgress = 101; // 消息ID：进度更新
	private final int msgLoadDone = 102; // 消息ID：加载完成
	private Context context;

	
	
	RecordSelectionListener operationListener; // 编辑状态监听器
	
	@ViewInject(R.id.layout_operation)
	private LinearLayout operationLayout; // 操作栏
	RecordFileManager downloadManager; // 下载管理器
	/**
	 * onGetReverseGeoCodeResult writes each resolved address to the item at this index.
	 */
	int currentIndex; // 逆地址编码当前索引
	/**
	 * Written by the worker thread and read on the UI thread; volatile so readers see the latest
	 * whole list.
	 */
	volatile List<TransferState> mediaItems = new ArrayList<TransferState>(); // 视频条目列表
	private ListView listView;

	/**
	 * Null until the first load finishes, and reportProgress drops every event while it is null.
	 */
	private volatile Map<String, Integer> pathIndexMap = null; // 完成路径和条目列表映射
	private final int msgDownloadFailed = 103; // 消息ID：下载失败
	/**
	 * Created in initView and destroyed in onDestroy. It also serves as the monitor for handing
	 * off geocode results.
	 */
	GeoCoder geoCoder = null; // 百度地址管理器

	/**
	 * Filled by onSelect. loadMediaItems reapplies its size after a reload, and confirmDelete
	 * needs it non-empty.
	 */
	List<Integer> selectedPositions = new ArrayList<Integer>();

	/**
	 * Target of msgLoadDone from the worker, and of msgProgress and msgDownloadFailed from
	 * download reports.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new CaptureByVideoHandler(this);

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_capture_video, container,
				false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only running is cleared. The worker notices at its next loop check, after at most a 100
		// ms sleep or a 5000 ms wait.
		running = false;
		if (geoCoder != null) {
			geoCoder.destroy();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Undone in onPause, so reports and status events reach this fragment only while it is
		// resumed.
		RecordFileManager.getInstance().setDownloadListener(this);
		registerMediaEvent();
		MobclickAgent.onEvent(getActivity(), "SnapVideo");
	}

	@Override
	public void onPause() {
		super.onPause();
		RecordFileManager.getInstance().setDownloadListener(null);
		ServiceHub.getInstance().unregisterProcessor(
				TermStatusListEvent.class);
	}

	@Override
	public void initView(View view) {

		context = getActivity();

			listView = (ListView) view.findViewById(R.id.list_capture_video);
			
			adapter = new CaptureGridAdapter2(context, handler ,mediaItems);
			listView.setAdapter(adapter);
			downloadManager = RecordFileManager.getInstance();
			geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(this);
			// Takes effect only if the layout starts visible. mediaItems is still empty at this
			// point, so only the bar changes.
			hideOperationBar(); // 隐藏操作栏
			
			loaderThread = new Thread(new VideoWorker());
			loaderThread.start();
		requestLoad(VideoSnapMode.SNAP_VIDEO);

	}
	
	/**
	 * Volatile because the worker compares itself against this field on every loop.
	 */
	private volatile Thread loaderThread = null;
	private volatile boolean running = true;
	/**
	 * Single slot guarded by lock; a newer request replaces one the worker has not taken yet.
	 */
	private VideoRequest pendingRequest = null;
	private Object lock = new Object();

	private void registerMediaEvent() {
		ServiceHub serviceHub = ServiceHub.getInstance();
		serviceHub.registerProcessor(TermStatusListEvent.class,new SnapVideoServiceListener(this));
	}
	
	class VideoWorker implements Runnable {

		@Override
		public void run() {
			// The loop also stops if loaderThread is set to a different thread, so an older worker
			// ends at its next check.
			while (running && loaderThread == Thread.currentThread()) {
				VideoRequest request = null;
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
				// 加载视频条目
				loadMediaItems();

				// 通知加载完成
				synchronized (request.lock) {
					// Posting while holding request.lock ensures the receiver's notify, which
					// needs the same monitor, cannot come before this thread waits.
					Message message = handler.obtainMessage();
					message.what = msgLoadDone;
					message.obj = request;
					message.sendToTarget();

						// 等待请求被处理
						try {
							// On a timeout the loop continues, so an unanswered message delays the
							// next load by at most 5 seconds.
							request.lock.wait(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Every caller passes SNAP_VIDEO. Any request the worker has not taken yet is overwritten.
	 */
	void requestLoad(VideoSnapMode mode) {
		VideoRequest request = new VideoRequest();
		request.setMode(mode);
		setPendingRequest(request);
	}
	
	private void setPendingRequest(VideoRequest request) {
		synchronized (lock) {
			pendingRequest = request;
		}
	}
	
	// 加载视频条目
		private void loadMediaItems() {
			
			List<DownloadItem> downloads = downloadManager.getVideoSnaps();
			// Newest first, so index 0 is the most recent video.
			downloads  = ListUtil.sortByDateDescending(downloads);
			List<TransferState> items = new ArrayList<TransferState>();
			
			//包装DownloadItem
			for(DownloadItem item: downloads){
				TransferState state = new TransferState();
				state.setItem(item);
				items.add(state);
			}
			// Reapplies only the count of selected positions to the new list. With 3 selected,
			// items 0, 1 and 2 are marked completed, whatever their earlier indices were.
			int size=selectedPositions.size();
			if(size!=0)
			{
				for(int i=0;i<size;i++)
					items.get(i).setCompleted(true);
			}
			// The list is swapped whole before the url index is rebuilt from it.
			mediaItems = items;
			buildPathIndex();
		}

		/**
		 * Each call starts a new, separate thread running VideoResolveTask over the given items;
		 * nothing here waits for it.
		 */
		void resolveAddresses(List<TransferState> items) {
			// 创建百度地址逆编码线程
			Thread addressThread = new Thread(new VideoResolveTask(this,items));
			addressThread.start();
		}
		
		// 创建完成路径映射
		private void buildPathIndex() {
			// Maps each url to its row, so a progress report keyed by url can find its item. If a
			// url appears twice, the later index is kept.
			int size = mediaItems.size();
			Map<String, Integer> map = new HashMap<String, Integer>();
			for (int i = 0; i < size; i++) {
				String path = mediaItems.get(i).getItem().getUrl();
			    map.put(path, i);
			}
			pathIndexMap = map;
		}

		@OnClick({ R.id.btn_operation_cancel, R.id.btn_operation_delete })
		public void onOperationClick(View v) {
			switch (v.getId()) {
			case R.id.btn_operation_cancel: // 取消编辑
				// Hiding the bar clears the paused flags; an empty selection is then reported to
				// the host activity.
				hideOperationBar();
				RecordSelection selection =  new RecordSelection();
				selection.setTermSelected(false);
				selection.setPhoneSelected(false);
				operationListener.onSelect(selection);
				break;
			case R.id.btn_operation_delete: // 删除
				confirmDelete();
				break;
			}
	   }

		// 确认删除
		private void confirmDelete() {
			if (selectedPositions.size() == 0) {
				ToastUtil.showShort("请选择需要删除的消息");
			} else {

				// Both dialog listeners receive this fragment, so they can act on its selection.
				DialogHelper.showConfirmWithContext(getActivity()
						.getApplicationContext(), "提示", "是否确认删除", "确认",
						new BatchDeleteConfirmListener(this), "取消",
						new CaptureCancelListener(this));
			}
		}

		private void showOperationBar() {
			// Acts only when the bar is hidden. It sets paused on every item as the edit-mode
			// mark, then refreshes the adapter.
			if (operationLayout.getVisibility() == View.GONE) {
				operationLayout.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.down_in);
				operationLayout.setAnimation(anim);
				int sz = mediaItems.size();
				for (int i = 0; i < sz; i++)
					mediaItems.get(i).setPaused(true);
				adapter.refresh();
			}
		}

		private void hideOperationBar() {
			// The reverse of showOperationBar: paused is cleared on every item, and only when the
			// bar was visible.
			if (operationLayout.getVisibility() == View.VISIBLE) {
				operationLayout.setVisibility(View.GONE);
				Animation anim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.down_out);
				operationLayout.setAnimation(anim);
				int sz = mediaItems.size();
				for (int i = 0; i < sz; i++)
					mediaItems.get(i).setPaused(false);
				adapter.refresh();
			}
		}

		@Override
		public void onSelect(RecordSelection selection) {
			// The bar is toggled first. The final refresh below then shows the new completed
			// flags.
			if (selection.isTermSelected()) {
				showOperationBar();
			} else {
				hideOperationBar();
			}

			int count = mediaItems.size();
			selectedPositions.clear();
			// Selecting all marks every item completed and records indices 0 to n-1.
			if (selection.isPhoneSelected()) {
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
				adapter.refresh();
			}
		}

		@Override
		public void onAttach(Activity activity) {
			try {
				// The host activity must implement RecordSelectionListener; otherwise a
				// ClassCastException is thrown.
				operationListener = (RecordSelectionListener) activity;
			} catch (Exception e) {
				throw new ClassCastException(activity.toString()
						+ "must implement mbtnListener");
			}

			super.onAttach(activity);
		}

		@Override
		public void reportMessage(String taskId) {
			// Reports are ignored while the fragment is hidden.
			if (!isHidden()) {
				requestLoad(VideoSnapMode.SNAP_VIDEO);
			}
		}
		
        // 更新进度
		@Override
		public void reportProgress(String taskId, int progress,int size) {
			// The volatile field is read once, so the null check and the lookup use the same map
			// even if the worker swaps it meanwhile.
			Map<String, Integer> map = pathIndexMap;
			// Only urls present in the current list produce a message; size is not forwarded.
			if (!isHidden() && map != null && map.containsKey(taskId)) {
				Message message = handler.obtainMessage();
				message.what = msgProgress;
				message.obj = taskId;
				message.arg1 = progress;
				message.sendToTarget();
				
			}
		}

		@Override
		public void reportResult(String taskId, boolean successful, String error) {
			// On failure the error text is posted first, and a reload is queued for every result.
			if (!isHidden()) {
				if (!successful) {
					Message message = handler.obtainMessage();
					message.what = msgDownloadFailed;
					message.obj = this.getResources().getString(
							R.string.download_failed);
					message.sendToTarget();
				}
				requestLoad(VideoSnapMode.SNAP_VIDEO);
			}

		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {

		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Null or failed results are ignored.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				// notify comes first, but a thread waiting on geoCoder cannot resume until this
				// block exits. The item update and database insert therefore finish before it
				// continues.
				synchronized (geoCoder) {
					geoCoder.notify();
					try {
						ReverseGeoCodeResult.AddressComponent detail = result
								.getAddressDetail();
						// The parts are joined with no separators, and the result is stored
						// through setThumbPath.
						String address = detail.province + detail.city
								+ detail.district + detail.street
								+ detail.streetNumber;
						mediaItems.get(currentIndex).getItem()
								.setThumbPath(address);
						adapter.notifyDataSetChanged();

						// 保存地址到地址数据库
						Address addr = new Address();
						// The saved address is keyed by the item's url.
						addr.setAddressPath(mediaItems.get(currentIndex)
								.getItem().getUrl());
						addr.setAddressContent(address);

						// 保存
						ServiceHub.getInstance().getDatabase()
								.getLocationAddressTable().insertAddress(addr);
					} catch (Exception excp) {
						// Any exception here is printed and swallowed; notify has already been
						// called by this point.
						excp.printStackTrace();
					}
				}
			}

		}

		// 分享视频
		public void shareVideo(String videoPath, String thumbPath) {
			// Both files must exist, or a toast is shown and no upload starts.
			VideoShareUploader uploader = new VideoShareUploader();
			File videoFile = new File(videoPath);
			File thumbnailFile = new File(thumbPath);
			if (!videoFile.exists() || !thumbnailFile.exists()){
				ToastUtil.showShort("文件不存在");
				return;
			}
			
			// The callback receives this fragment and thumbPath.
			uploader.upload(videoFile, thumbnailFile, getResources()
					.getString(R.string.app_name), getResources().getString(
					R.string.share_content_hint), VideoShareUploader.SharePlatform.QQ,
					new ShareUploadCallback(this,thumbPath));
		}
		
		/**
		 * Each request carries its own lock, which the worker waits on after posting it.
		 */
		public class VideoRequest {
			private VideoSnapMode mode;
			Object lock = new Object();

			public VideoSnapMode getMode() {
				return mode;
			}

			public void setMode(VideoSnapMode mode) {
				this.mode = mode;
			}

		}
		
		/**
		 * Every request made in this fragment uses SNAP_VIDEO.
		 */
		enum VideoSnapMode {
			SNAP_VIDEO, SNAP_PHOTO
		}
}
