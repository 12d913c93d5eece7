/*
 * A fragment that lists recording files for one date from either the terminal or the phone, loads
 * them on a background thread and shows live share and progress status for each entry. requestLoad
 * places a LoadRequest in a one-slot handoff; the LoadTask thread polls it, runs loadDates then
 * loadRecords, posts MSG_LOAD_DONE with the request to the handler, and waits on that request's
 * monitor. The records list and indexByPath are swapped under recordsLock, because the worker, the
 * StatusReporter callbacks and the UI thread all read them. showOperation and hideOperation switch
 * a batch-select mode on and off, and onDestroy clears running to end the worker loop.
 */
package com.rendalin.lingtong.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.condition.ConditionFlag;
import com.rendalin.lingtong.service.condition.Conditions;
import com.rendalin.lingtong.service.share.FileEntry;
import com.rendalin.lingtong.service.share.RecordFileManager;
import com.rendalin.lingtong.service.share.StatusReporter;
import com.rendalin.lingtong.ui.BaseFragment;
import com.rendalin.lingtong.ui.adapter.DateAdapter;
import com.rendalin.lingtong.ui.adapter.VideoRecordAdapter;
import com.rendalin.lingtong.ui.record.RecordSelection;
import com.rendalin.lingtong.ui.record.RecordSelectionListener;
import com.rendalin.lingtong.ui.record.RecordType;
import com.rendalin.lingtong.ui.pullrefreshview.PullToRefreshBase;
import com.rendalin.lingtong.ui.pullrefreshview.PullToRefreshListView;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.util.ListUtil;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.ui.view.HorizontalListView;
import com.rendalin.lingtong.ui.view.UISegmentControl;
import com.rendalin.lingtong.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * StatusReporter lets RecordFileManager push share results and progress for entries keyed by name
 * or path; RecordSelectionListener delivers date picks through onSelect.
 */
public class RecorderListFragment extends BaseFragment implements
		StatusReporter, RecordSelectionListener {

	/**
	 * Handler message codes: ITEM_READY comes from reportMessage and reportResult, PROGRESS
	 * carries the path and arg1 progress, LOAD_DONE carries the finished LoadRequest, and
	 * REFRESH_LIST comes from loadDates and onSelect.
	 */
	private static final int MSG_ITEM_READY = 100;
	private static final int MSG_PROGRESS = 101;
	private static final int MSG_LOAD_DONE = 102;
	private static final int MSG_REFRESH_LIST = 103;
	private static final int MSG_REFRESH_LIST_START_PULL_REFRESH = 104;
	private static final int MSG_REFRESH_LIST_STOP_PULL_REFRESH = 105;
	private HorizontalListView horizonListView;
	
	VideoRecordAdapter recordAdapter;
	DateAdapter dateAdapter ;
	UISegmentControl locationSegment;
	CheckBox selectAllBox;

	@ViewInject(R.id.txt_deleteall)
	private TextView deleteAllText;
	@ViewInject(R.id.layout_operation)
	private LinearLayout operationLayout;
	PullToRefreshListView refreshListView;
	private ListView listView;
	RecordSelectionListener hostListener;

	//当前的日期index
	int dateIndex = 0;
	
	RecordFileManager recordServiceRef;
	/**
	 * Singleton that supplies record dates and record lists, and performs deletion.
	 */
	RecordFileManager recordManager = RecordFileManager.getInstance();
	/**
	 * loadRecords replaces this reference under recordsLock rather than editing the list in place.
	 */
	List<FileEntry> records = new ArrayList<FileEntry>();
	/**
	 * Maps each record's name, or its path when the name is null, to its position in records;
	 * stays null until the first non-empty load.
	 */
	private Map<String, Integer> indexByPath = null;
	private String[] paths = null;
	List<String> pathList = new ArrayList<String>();
	List<java.util.Date> dates = new ArrayList<Date>();
	/**
	 * Cleared whenever select mode starts or ends; deleteSelected shows a toast instead of a
	 * dialog while it is empty.
	 */
	List<Integer> selectedPositions = new ArrayList<Integer>();
	private Thread loadThread = null;
	/**
	 * Written on the UI thread in onDestroy and read by the worker loop; volatile makes the change
	 * visible to that thread.
	 */
	private volatile boolean running = true;
	int termDateIndex = 0;
	int phoneDateIndex = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new RecorderListHandler(this);

	CompoundButton.OnCheckedChangeListener selectAllListener = new SelectAllCheckedListener(this);
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullRefreshStateListener(this);
	/**
	 * Holds at most one request; a newer request replaces one the worker has not taken yet, so
	 * only the latest one loads.
	 */
	private LoadRequest pendingRequest = null;
	/**
	 * Its type decides which source onSelect reloads when the date changes.
	 */
	LoadRequest currentRequest = new LoadRequest();
	/**
	 * Guards pendingRequest and currentRequest so the worker takes a request and clears the slot
	 * in one step.
	 */
	private Object requestLock = new Object();
	private final Object recordsLock = new Object();
	


	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.fragment_recorder_list, parent, false);
	}

	/**
	 * In select mode the select-all box shows and the batch text hides; leaving select mode also
	 * unchecks the box.
	 */
	private void setSelectMode(boolean selectMode) {
		selectAllBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
		String deleteText = selectMode ? getResources().getString(R.string.select_all) : getResources().getString(R.string.batch_remove);
		deleteAllText.setText(deleteText);
		deleteAllText.setVisibility(selectMode ? View.GONE : View.VISIBLE);
		if (!selectMode) {
			selectAllBox.setChecked(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Status callbacks are registered only while the fragment is resumed; onPause clears the
		// listener.
		RecordFileManager.getInstance().setDownloadListener(this);
		com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "RecorderList");
	}

	@Override
	public void onPause() {
		super.onPause();
		RecordFileManager.getInstance().setDownloadListener(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The worker notices this only at its next loop check, which can follow a 100 ms sleep or
		// a wait of up to 5 s.
		running = false;
	}

	@OnClick({R.id.txt_deleteall, R.id.btn_operation_delete,
			R.id.btn_operation_cancel })
	public void onOperationClick(View v) {
		switch (v.getId()) {
		case R.id.txt_deleteall:
			if (!selectAllBox.isActivated()) {
				showOperation();
			}
			break;
		case R.id.btn_operation_delete:
			deleteSelected();
			break;
		case R.id.btn_operation_cancel:
			hideOperation();
			break;
		}
	}

	private void deleteSelected() {
		if (selectedPositions.size() == 0) {
			ToastUtil.showShort("请选择需要删除的记录");
		} else {
			// Confirming hands off to BatchDeleteListener; cancelling goes to
			// RecordListDismissListener.
			DialogHelper.showConfirmWithContext(
					getActivity().getApplicationContext(), "提示", "是否确认删除",
					"确认", new BatchDeleteListener(this), "取消", new RecordListDismissListener(this));
		}
	}

	void sendMessage(String msgStr, int what) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = msgStr;
		msg.sendToTarget();
	}

	void deleteRecord(RecordType recordType, String path) {
		// 截取文件名称
		int index = path.lastIndexOf("/") + 1;
		// For example, "/sdcard/rec/a.mp4" has its last slash at 11, so the substring starts at 12
		// and gives "a.mp4"; a path with no slash gives -1 + 1 = 0, which keeps the whole string.
		String fileName = path.substring(index, path.length());
		// The second argument is true for terminal records and false for phone records; any other
		// type deletes nothing.
		if (recordType == RecordType.TERM_RECORD) {
			recordManager.deleteRecord(fileName, true, false);
		} else if (recordType == RecordType.PHONE_RECORD) {
			recordManager.deleteRecord(fileName, false, false);
		}
	}

	private void showOperation() {
		// The visibility check makes repeated calls a no-op, so the selection already made is not
		// reset.
		if (operationLayout.getVisibility() != View.VISIBLE) {
			operationLayout.setVisibility(View.VISIBLE);
			operationLayout.setAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.down_in));
			setSelectMode(true);
			selectedPositions.clear();
			synchronized (recordsLock) {
				int count = records.size();
				for (int i = 0; i < count; i++) {
					// Every record gets setEncrypted(true), and the adapter is then redrawn to
					// match.
					records.get(i).setEncrypted(true);
				}
			}
			recordAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Undoes showOperation: it sets setEncrypted(false) and also clears setSynced on every record.
	 */
	final void hideOperation() {
		if (operationLayout.getVisibility() != View.GONE) {
			operationLayout.setVisibility(View.GONE);
			operationLayout.setAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.down_out));
			setSelectMode(false);
			selectedPositions.clear();
			synchronized (recordsLock) {
				int count = records.size();
				for (int i = 0; i < count; i++) {
					records.get(i).setEncrypted(false);
					records.get(i).setSynced(false);
				}
			}
			recordAdapter.notifyDataSetChanged();
		}
	}

	private void initViews(View view) {
		
		horizonListView = (HorizontalListView) view.findViewById(R.id.horizon_listview);
		dateAdapter = new DateAdapter(getActivity(), dates);
		horizonListView.setAdapter(dateAdapter);
		horizonListView.setOnItemClickListener(new RecordListItemClickListener(this));
		
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.list_video_record);
		listView = refreshListView.getRefreshableView();
		recordAdapter = new VideoRecordAdapter(getActivity(), handler, records, listView, currentRequest.getType(), true);
		listView.setAdapter(recordAdapter);
		refreshListView.setOnRefreshListener(refreshListener);
		
		locationSegment = (UISegmentControl) view.findViewById(R.id.spinnerRecLoc);
		// When the condition passes, both tabs are shown and terminal records load first;
		// otherwise a single phone tab is shown and phone records load.
		ConditionFlag cf = Conditions.getInstance().checkSelectBindWifiConnect();
		if (cf != null && cf.isPassed()) {
			locationSegment.setLeftRightText(
					getResources().getString(R.string.app_name),
					getResources().getString(R.string.local_phone));
			// initView has already started the worker, so this request is taken on its next poll.
			requestLoad(RecordType.TERM_RECORD, true);
		} else {
			locationSegment.setMidBtnTv(getResources().getString(R.string.local_phone));
			requestLoad(RecordType.PHONE_RECORD, true);
		}
		locationSegment.getBtnLeft().setOnClickListener(new TermRecordTabClickListener(this));
		locationSegment.getBtnRight().setOnClickListener(new PhoneRecordTabClickListener(this));

		selectAllBox = (CheckBox) view.findViewById(R.id.select_all);
		selectAllBox.setOnCheckedChangeListener(selectAllListener);
	}

	/**
	 * Each call starts a new thread running LoadRecordsTask.
	 */
	final void startLoading() {
		new Thread(new LoadRecordsTask(this)).start();
	}

	private void setPendingRequest(LoadRequest request) {
		synchronized (requestLock) {
			pendingRequest = request;
			currentRequest = request;
		}
	}

	void requestLoad(RecordType type, boolean refresh) {
		LoadRequest request = new LoadRequest();
		request.setType(type);
		// loadDates only refetches dates when refresh is true.
		request.setRefresh(refresh);
		setPendingRequest(request);
	}

	/**
	 * With no dates, records and indexByPath become empty while paths keeps its previous value.
	 * Otherwise dateIndex must be below dates.size().
	 */
	private void loadRecords(LoadRequest request) {
		if (dates==null || dates.size() == 0) {
			synchronized (recordsLock) {
				records = new ArrayList<FileEntry>();
				indexByPath = new HashMap<String, Integer>();
			}
		} else {
			// loaded starts as the current list, so a request of any other type re-sorts the
			// records already held.
			List<FileEntry> loaded = records;
			if (request.type == RecordType.TERM_RECORD) {
				java.util.Date date = dates.get(dateIndex);
				// The boolean argument is true for terminal records and false for phone records.
				loaded = recordManager.getRecordList(date, true);
			}else if (request.type == RecordType.PHONE_RECORD) {
				java.util.Date date = dates.get(dateIndex);
				loaded = recordManager.getRecordList(date, false);
			}
			
			synchronized (recordsLock) {
				records = ListUtil.sortList(loaded);
				paths = new String[records.size()];
				Logger.info("begin download thumbnail");
				pathList = new ArrayList<String>();
				if (paths.length > 0) {
					pathList.addAll(Arrays.asList(paths));
				}
				
				FileEntry entry ;
				String recordName;
				int size = records.size();
				indexByPath = new HashMap<String, Integer>();
				// Later entries with the same key overwrite earlier ones; for example, names a, b,
				// a give {a=2, b=1}. If both name and path are null, the entry is stored under the
				// null key.
				for (int i = 0; i < size; i++) {
					entry = records.get(i);
					if (entry.getName() == null && entry.getPath() == null) {
						recordName = null;
					}else {
						if (entry.getName() != null) {
							recordName = entry.getName();
						} else {
							recordName = entry.getPath();
						}	
					}
					indexByPath.put(recordName, i);
				}
			}
		}
	}

	
	/**
	 * Runs on the worker thread and replaces dates only for refresh requests, sorted newest first,
	 * then asks the UI to redraw.
	 */
	public void loadDates(LoadRequest request){
		if (request.isRefresh()) {
			if (request.type == RecordType.TERM_RECORD) {
				dates = recordManager.getRecordDates(true);
				dates = ListUtil.sortDescending(dates);
			} else if (request.type == RecordType.PHONE_RECORD) {
				dates = recordManager.getRecordDates(false);
				dates = ListUtil.sortDescending(dates);
			}
			// 刷新日期
			handler.sendEmptyMessage(MSG_REFRESH_LIST);
		}
	}

	public class LoadRequest {
		RecordType type;
		/**
		 * The worker waits on this monitor after handing the request to the handler.
		 */
		Object monitor = new Object();
		boolean refresh = false;

		public RecordType getType() {
			return type;
		}

		public void setType(RecordType type) {
			this.type = type;
		}

		public boolean isRefresh() {
			return refresh;
		}

		public void setRefresh(boolean refresh) {
			this.refresh = refresh;
		}
	}

	// Worker loop: takes the pending request, loads it, then waits for the UI to handle the result
	class LoadTask implements Runnable {
		@Override
		public void run() {
			while (running) {
				LoadRequest request = null;
				// The request is taken and the slot cleared under one lock, so each request is
				// handled only once.
				synchronized (requestLock) {
					request = pendingRequest;
					pendingRequest = null;
				}

				if (request == null) {
					try {
						// Polls for new work every 100 ms.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}

				// Dates must load first, because loadRecords reads dates.get(dateIndex).
				loadDates(request);
				loadRecords(request);
				// The message is sent while this monitor is held, so a notify from the receiving
				// side cannot run until wait has released the lock, and it is not missed. The 5000
				// ms timeout resumes the loop in any case.
				synchronized (request.monitor) {
					Message msg = handler.obtainMessage();
					msg.what = MSG_LOAD_DONE;
					msg.obj  = request;
					msg.sendToTarget();
					
					try {
						request.monitor.wait(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void initView(View view) {
		// The worker thread starts before initViews queues the first request.
		recordServiceRef = RecordFileManager.getInstance();
		loadThread = new Thread(new LoadTask());
		loadThread.start();
		initViews(view);
	}

	@Override
	public void reportMessage(String message) {
		synchronized (recordsLock) {
			// The message is a record key; updates are skipped for unknown keys and while the
			// fragment is hidden.
			if (records != null && indexByPath != null && !isHidden()) {
				if (indexByPath.get(message) == null) {
					return;
				}
				records.get(indexByPath.get(message)).setShared(true);
				handler.sendEmptyMessage(MSG_ITEM_READY);
			}
		}
	}

	@Override
	public void reportProgress(String path, int progress, int state) {
		// Only forwards the progress to the UI; the record itself is not changed.
		synchronized (recordsLock) {
			if (records == null || indexByPath == null) {
				return;
			}

			if (!isHidden() && indexByPath.containsKey(path)) {
				Message msg = handler.obtainMessage();
				msg.what = MSG_PROGRESS;
				msg.obj  = path;
				msg.arg1 = progress;
				msg.sendToTarget();
			}
		}
	}

	@Override
	public void reportResult(String path, boolean ok, String err) {
		synchronized (recordsLock) {
			if (records == null || indexByPath == null || isHidden()) {
				return;
			}
			
			if (indexByPath.containsKey(path)) {
				// When a result arrives, the record's shared and locked flags are cleared and
				// read-only is set to ok; the handler receives ok as a Boolean.
				records.get(indexByPath.get(path)).setShared(false);
				records.get(indexByPath.get(path)).setLocked(false);
				records.get(indexByPath.get(path)).setReadOnly(ok);
					
				Message msg = handler.obtainMessage();
				msg.what = MSG_ITEM_READY;
				msg.obj = ok;
				msg.sendToTarget();
			}
		}
		// Runs outside the lock, even when the fragment is hidden or the path is unknown.
		VideoRecordAdapter.removeProgress(path);		
	}

	@Override
	public void onSelect(RecordSelection selection) {
		// While select mode is on, any selection just leaves select mode.
		if (operationLayout.getVisibility() == View.VISIBLE) {
			hideOperation();
		} else if (selection.getPosition() != -1) {
			// A pick of the same date does nothing unless dates is empty. For example, with
			// dateIndex 0, picking 2 sets dateIndex to 2 and queues a refresh of the current type.
			if (selection.getPosition() != dateIndex || dates==null || dates.size()==0) {
					dateIndex = selection.getPosition();
					requestLoad(currentRequest.getType(), true);
					handler.sendEmptyMessage(MSG_REFRESH_LIST);
			}	
		} else {
			// A position of -1 closes the host activity.
			getActivity().finish();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		try {
			// The host activity must implement RecordSelectionListener; a failed cast is rethrown
			// as ClassCastException before super.onAttach runs.
			hostListener = (RecordSelectionListener) activity;
		} catch (Exception ex) {
            throw new ClassCastException(activity.toString() + "must implement mbtnListener");
        }		
		super.onAttach(activity);
	}
}
