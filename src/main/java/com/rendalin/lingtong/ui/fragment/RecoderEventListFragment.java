/*
 * Lists event recordings held either on the terminal or on the phone, lets the user mark entries
 * for batch deletion, and shows share progress and results reported by the file manager. Loading
 * runs on a background thread. requestEvents stores a request under a shared lock, and the loader
 * thread polls for it every 100 ms. It then reloads the list from RecordFileManager, posts
 * MSG_EVENT_LOADED with the request to the handler, and waits on that request's own lock.
 * StatusReporter callbacks reach the fragment only between onResume and onPause; they find entries
 * through the name-to-index map built at load time and post handler messages to redraw.
 */
package com.rendalin.lingtong.ui.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import com.rendalin.lingtong.service.condition.Conditions;
import com.rendalin.lingtong.service.share.DirectoryInfo;
import com.rendalin.lingtong.service.share.FileEntry;
import com.rendalin.lingtong.service.share.RecordFileManager;
import com.rendalin.lingtong.service.share.StatusReporter;
import com.rendalin.lingtong.ui.BaseFragment;
import com.rendalin.lingtong.ui.activity.RecorderByCarActivity;
import com.rendalin.lingtong.ui.adapter.VideoRecordAdapter;
import com.rendalin.lingtong.ui.record.RecordSelection;
import com.rendalin.lingtong.ui.record.RecordSelectionListener;
import com.rendalin.lingtong.ui.record.RecordType;
import com.rendalin.lingtong.ui.pullrefreshview.PullToRefreshBase;
import com.rendalin.lingtong.ui.pullrefreshview.PullToRefreshListView;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.util.ListUtil;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.ui.view.UISegmentControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecoderEventListFragment extends BaseFragment implements
		StatusReporter, RecordSelectionListener {

	/** The Constant MSG_UPDATE_LIST. */
	private static final int MSG_UPDATE_LIST = 100;

	/** The Constant MSG_PROGRESS. */
	private static final int MSG_PROGRESS = 101;

	/** The Constant MSG_EVENT_LOADED. */
	private static final int MSG_EVENT_LOADED = 102;

	/** The Constant MSG_ITEM_CHANGED. */
	private static final int MSG_ITEM_CHANGED = 103;

	/** The Constant MSG_SELECTION_CHANGED. */
	private static final int MSG_SELECTION_CHANGED = 104;

	/** The host activity. */
	private RecorderByCarActivity activity;

	/** The location switch. */
	UISegmentControl locationSwitch;

	/** The select-all check box. */
	@ViewInject(R.id.select_all)
	CheckBox selectAllCheckBox;

	/** The delete-all text. */
	@ViewInject(R.id.txt_deleteall)
	private TextView deleteAllText;

	/** The bottom layout. */
	@ViewInject(R.id.layout_operation)
	private LinearLayout operationLayout;

	/** The refresh ListView view. */
	PullToRefreshListView refreshListView;

	/** The ListView view. */
	private ListView listView;

	/** The event adapter. */
	VideoRecordAdapter eventAdapter;

	/** The event service. */
	RecordFileManager eventService;

	/** The event manager. */
	RecordFileManager eventManager = RecordFileManager.getInstance();

	/** The events. */
	List<FileEntry> events = new ArrayList<FileEntry>();

	/** The event ids. */
	private String[] eventIds = null;

	/** The event id list. */
	List<String> eventIdList = new ArrayList<String>();

	/** The selected positions. */
	List<Integer> selectedPositions = new ArrayList<Integer>();

	/** The pending items. */
	List<DirectoryInfo> pendingItems = new ArrayList<DirectoryInfo>();

	/** The event index map. */
	private Map<String, Integer> eventIndexMap = null;

	/** The handler. */
	@SuppressLint("HandlerLeak")
	Handler handler = new RecoderEventHandler(this);

	/** The refresh listener. */
	PullToRefreshBase.OnRefreshListener refreshListener = new RefreshListener(
			this);

	/** The checked change listener. */
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new SelectAllCheckListener(
			this);

	/** The loader thread. */
	private Thread loaderThread = null;

	/** The running. */
	private volatile boolean running = true;

	/** The pending request. */
	private EventRequest pendingRequest = null;

	/** The lock object. */
	private Object lock = new Object();

	/** The latest request. */
	EventRequest latestRequest = new EventRequest();

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_record_event, container,
				false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and clearing in onPause means report callbacks reach this fragment only
		// while it is resumed.
		RecordFileManager.getInstance().setDownloadListener(this);
		com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "RecorderEvent");
	}

	@Override
	public void onPause() {
		super.onPause();
		RecordFileManager.getInstance().setDownloadListener(
				null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the flag and interrupting ends the loader. An interrupt during its sleep or
		// wait makes run return; otherwise the loop exits at its next check of running.
		running = false;
		if (loaderThread != null) {
			loaderThread.interrupt();
		}
	}

	@Override
	public void initView(View view) {
		eventService = RecordFileManager.getInstance();
		activity = (RecorderByCarActivity) getActivity();

		// Reset so a recreated view gets a working loader after onDestroyView cleared the flag.
		// The thread starts before any request is submitted and simply polls until one arrives.
		running = true;
		loaderThread = new Thread(new EventLoader());
		loaderThread.start();
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.list_capture_photo);
		listView = refreshListView.getRefreshableView();
		// latestRequest is still the field's default here, so the adapter receives a null event
		// type. requestEvents below replaces latestRequest afterwards.
		eventAdapter = new VideoRecordAdapter(activity, handler, events,
				listView, latestRequest.eventType, false);
		listView.setAdapter(eventAdapter);
		refreshListView.setOnRefreshListener(refreshListener);

		locationSwitch = (UISegmentControl) view
				.findViewById(R.id.spinnerRecLoc);

		// Without a passing bound Wi-Fi connection, only the phone's events are offered, as a
		// single middle tab. Otherwise both tabs appear and the terminal's events load first.
		if (!Conditions.getInstance().checkSelectBindWifiConnect()
				.isPassed()) {

			locationSwitch.setMidBtnTv(this.getResources().getString(
					R.string.local_phone));

			requestEvents(RecordType.PHONE_EVENT, false);

		} else {
			locationSwitch.setLeftRightText(this.getResources().getString(
					R.string.app_name), this.getResources().getString(
					R.string.local_phone));

			requestEvents(RecordType.TERM_EVENT, false);

		}

		locationSwitch.getBtnLeft().setOnClickListener(
				new LeftTabClickListener(this));
		locationSwitch.getBtnRight().setOnClickListener(
				new RightTabClickListener(this));

		selectAllCheckBox.setOnCheckedChangeListener(checkedChangeListener);

	}

	/**
	 * Submit request.
	 * 
	 * @param request
	 *            the request
	 */
	private void submitRequest(EventRequest request) {
		// Only one request waits at a time. A newer call overwrites any request the loader has not
		// yet taken, so rapid tab switches load just the last one. latestRequest tracks it too, so
		// deletions use the type now shown.
		synchronized (lock) {
			pendingRequest = request;
			latestRequest = pendingRequest;
		}
	}

	/**
	 * Request events.
	 * 
	 * @param type
	 *            the type
	 * @param refresh
	 *            the refresh
	 */
	void requestEvents(RecordType type, boolean refresh) {
		EventRequest request = new EventRequest();
		request.setEventType(type);
		request.setRefreshRequired(refresh);
		submitRequest(request);
	}

	/**
	 * Load events.
	 * 
	 * @param request
	 *            the request
	 */
	private void loadEvents(EventRequest request) {
		// Runs on the loader thread and replaces the events field. The boolean selects the
		// terminal's list (true) or the phone's (false). With any other type the previous list is
		// kept and only re-sorted and re-indexed.
		if (request.getEventType() == RecordType.TERM_EVENT) {
			events = eventManager.getEventRecordList(true);
		} else if (request.getEventType() == RecordType.PHONE_EVENT){
			events = eventManager.getEventRecordList(false);

		}
		events = ListUtil.sortList(events);
		eventIds = new String[events.size()];
		for (int i = 0; i < events.size(); i++) {
			eventIds[i] = events.get(i).getName();
		}

		// Cleared and refilled in place, so anything holding this list object sees the new names.
		eventIdList.clear();
		if (eventIds.length > 0) {
			eventIdList.addAll(Arrays.asList(eventIds));
		}

		// The key is the entry name, falling back to the path when the name is null, and null when
		// both are. A duplicate key keeps the later index: entries named a, b, a give a→2, b→1.
		int size = events.size();
		eventIndexMap = new HashMap<String, Integer>();
		for (int i = 0; i < size; i++) {
			FileEntry event = events.get(i);
			String key = null;
			if (event.getName() == null && event.getPath() == null) {
				key = null;
			} else {
				key = event.getName();
				if (key == null)
					key = event.getPath();
			}
			eventIndexMap.put(key, i);
		}
	}

	/**
	 * Show operation bar.
	 */
	private void showOperationBar() {
		if (operationLayout.getVisibility() != View.VISIBLE) {
			operationLayout.setVisibility(View.VISIBLE);
			operationLayout.setAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.down_in));
			// Update buttons accordingly
			updateOperationBar(true);
			selectedPositions.clear();
			for (int i = 0, size = events.size(); i < size; i++) {
				// Entering batch mode clears any old selection and sets the encrypted flag on
				// every entry. hideOperationBar clears the flag again, and the adapter redraw then
				// shows the change.
				events.get(i).setEncrypted(true);
			}
			// Update the list
			eventAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Hide operation bar.
	 */
	final void hideOperationBar() {
		if (operationLayout.getVisibility() != View.GONE) {
			operationLayout.setVisibility(View.GONE);
			operationLayout.setAnimation(AnimationUtils.loadAnimation(
					getActivity(), R.anim.down_out));
			// Update buttons accordingly
			updateOperationBar(false);
			selectedPositions.clear();
			for (int i = 0, size = events.size(); i < size; i++) {
				events.get(i).setEncrypted(false);
			}
			// Update the list
			eventAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Update operation bar.
	 * 
	 * @param isBatchMode
	 *            the is batch mode
	 */
	void updateOperationBar(boolean isBatchMode) {
		// In batch mode the select-all box replaces the batch-delete text. Leaving batch mode
		// unchecks the box, so the next batch starts unselected.
		selectAllCheckBox.setVisibility(isBatchMode ? View.VISIBLE
				: View.GONE);
		String deleteText = isBatchMode ? getResources().getString(
				R.string.select_all) : getResources().getString(
				R.string.batch_remove);
		deleteAllText.setText(deleteText);
		deleteAllText.setVisibility(isBatchMode ? View.GONE : View.VISIBLE);
		if (!isBatchMode) {
			selectAllCheckBox.setChecked(false);
		}

	}

	/**
	 * Sets the check box visible.
	 * 
	 * @param visible
	 *            the new check box visible
	 */
	private void setCheckBoxVisible(boolean visible) {
		selectAllCheckBox.setVisibility(visible ? View.INVISIBLE
				: View.GONE);
	}

	/**
	 * On button click.
	 * 
	 * @param v
	 *            the v
	 */
	@OnClick({ R.id.txt_deleteall, R.id.btn_operation_delete,
			R.id.btn_operation_cancel })
	public void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.txt_deleteall:
			// Batch mode is entered only when the select-all box is not activated.
			// showOperationBar itself does nothing if the bar is already visible.
			if (!selectAllCheckBox.isActivated()) {
				showOperationBar();
			}
			break;
		case R.id.btn_operation_delete:
			confirmDeleteSelected();
			break;
		case R.id.btn_operation_cancel:
			hideOperationBar();
			break;
		default:
			break;
		}
	}

	/**
	 * Confirm delete selected.
	 */
	private void confirmDeleteSelected() {
		// With nothing selected, a toast is shown instead of the dialog.
		if (selectedPositions.size() == 0) {
			ToastUtil.showShort("请选择需要删除的记录");
		} else {
			DialogHelper.showConfirmWithContext(getActivity()
					.getApplicationContext(), "提示", "是否确认删除", "确认",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Positions index into the current events list. Each one is resolved
							// here, before hideOperationBar clears selectedPositions below.
							for (Integer position : selectedPositions) {
								FileEntry event = events
										.get(position.intValue());
								deleteRecord(latestRequest.getEventType(),
										event.getPath());
							}

							// A refresh request makes the loader call the manager's refresh before
							// reloading, so the deleted entries are re-read from the source.
							requestEvents(latestRequest.getEventType(), true);
							hideOperationBar();
						}
					}, "取消",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * Post message.
	 * 
	 * @param name
	 *            the name
	 * @param what
	 *            the what
	 */
	void postMessage(String text, int what) {
		// The text travels in obj and the caller's code in what.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = text;
		msg.sendToTarget();
	}

	/**
	 * Delete record.
	 * 
	 * @param type
	 *            the type
	 * @param path
	 *            the path
	 */
	void deleteRecord(RecordType type, String path) {
		// Only the part after the last slash is passed on: /sd/event/a.mp4 gives a.mp4. A path
		// with no slash gives index -1 + 1 = 0 and is passed whole. The first boolean chooses the
		// terminal (true) or the phone (false).
		String name = path.substring(path.lastIndexOf("/") + 1, path.length());
		if (type == RecordType.TERM_EVENT) {
			eventManager.deleteRecord(name, true, true);
		} else if (type == RecordType.PHONE_EVENT) {
			eventManager.deleteRecord(name, false, true);
		}
	}

	@Override
	public void reportMessage(String path) {
		if (events == null || eventIndexMap == null || isHidden()) {
			return;
		}

		// The reported value must equal the map key, which is the entry name, or its path when the
		// name is null. Unknown values are ignored.
		Integer index = eventIndexMap.get(path);
		if (index == null) {
			return;
		}
		FileEntry entry = events.get(index.intValue());
		entry.setShared(true);
		handler.sendEmptyMessage(MSG_UPDATE_LIST);
	}

	@Override
	public void reportProgress(final String name, int progress, int total) {
		if (events == null || isHidden() || eventIndexMap == null
				|| !eventIndexMap.containsKey(name)) {
			return;
		}

		// Putting the name in obj and the progress in arg1 lets the handler find and update one
		// row on the main thread.
		Message msg = handler.obtainMessage();
		msg.what = MSG_PROGRESS;
		msg.obj = name;
		msg.arg1 = progress;
		msg.sendToTarget();

	}

	@Override
	public void reportResult(String name, boolean result, String detail) {
		if (events == null || eventIndexMap == null || isHidden()
				|| !eventIndexMap.containsKey(name)) {
			return;
		}

		// A finished share clears the shared and locked flags and stores the outcome as read-only.
		// The Boolean result goes in obj.
		events.get(eventIndexMap.get(name)).setShared(false);
		events.get(eventIndexMap.get(name)).setLocked(false);
		events.get(eventIndexMap.get(name)).setReadOnly(result);

		Message msg = handler.obtainMessage();
		msg.what = MSG_UPDATE_LIST;
		msg.obj = result;
		msg.sendToTarget();

	}

	@Override
	public void onSelect(RecordSelection source) {
		// Acts like a back step: it first leaves batch mode, and only when the bar is already
		// hidden does it close the host activity.
		if (operationLayout.getVisibility() == View.VISIBLE) {
			hideOperationBar();
		} else {
			getActivity().finish();
		}
	}

	/**
	 * The Class EventRequest.
	 */
	public class EventRequest {

		/** The event type. */
		RecordType eventType;

		/** The lock. */
		Object lock = new Object();

		/** The refresh required. */
		private boolean refreshRequired = false;

		/**
		 * Gets the event type.
		 * 
		 * @return the event type
		 */
		public RecordType getEventType() {
			return eventType;
		}

		/**
		 * Sets the event type.
		 * 
		 * @param eventType
		 *            the new event type
		 */
		public void setEventType(RecordType eventType) {
			this.eventType = eventType;
		}

		/**
		 * Checks if is refresh required.
		 * 
		 * @return true, if is refresh required
		 */
		public boolean isRefreshRequired() {
			return refreshRequired;
		}

		/**
		 * Sets the refresh required.
		 * 
		 * @param refreshRequired
		 *            the new refresh required
		 */
		public void setRefreshRequired(boolean refreshRequired) {
			this.refreshRequired = refreshRequired;
		}

	}

	/**
	 * The Class EventLoader.
	 */
	class EventLoader implements Runnable {

		@Override
		public void run() {
			// Each pass takes and clears the pending request under the shared lock. Each request
			// is therefore handled once, and a newer one waits for the next pass.
			while (running) {

				EventRequest req = null;
				synchronized (lock) {
					req = pendingRequest;
					pendingRequest = null;
				}
				// Sleep a while
				if (req == null) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
					continue;
				}

				// Refresh if it's necessary
				if (req.refreshRequired) {
					// Set only when the caller asked for it, as after a deletion. The manager's
					// refresh(true) runs before the list is read.
					RecordFileManager.getInstance().refresh(true);
				}
				loadEvents(req);
				// Posting and waiting both happen while holding the request's lock, so a notify on
				// that lock cannot come before the wait starts. The loader then blocks until
				// notified or until 5000 ms pass, then polls again; an interrupt ends the thread.
				synchronized (req.lock) {
					Message msg = handler.obtainMessage();
					msg.what = MSG_EVENT_LOADED;
					msg.obj = req;
					msg.sendToTarget();
					try {
						req.lock.wait(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		}
	}
}
