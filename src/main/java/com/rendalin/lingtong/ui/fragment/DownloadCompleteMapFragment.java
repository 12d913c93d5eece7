/*
 * Shows the map SDK's offline-map cities in two lists, one for downloads still running and one for
 * finished cities. Three buttons each ask for confirmation before cancelling, pausing or deleting
 * all. Both adapters get the same handler as the fragment, so list actions and SDK callbacks
 * arrive as messages on the main thread. The SDK map object arrives later through
 * onOfflineMapUpdate, which registers this fragment as its listener. After that, each
 * download-update callback records the changed city and queues a refresh.
 */
package com.rendalin.lingtong.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseFragment;
import com.rendalin.lingtong.ui.OfflineMapListener;
import com.rendalin.lingtong.ui.adapter.CityListAdapter;
import com.rendalin.lingtong.ui.adapter.MapDownloadAdapter;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.view.MyListView;
import com.rendalin.lingtong.ui.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

public class DownloadCompleteMapFragment extends BaseFragment implements
        MKOfflineMapListener,OfflineMapListener{

	/**
	 * Message codes for the handler. The handler is also passed to both adapters, so these codes
	 * can be sent from the adapters as well as from this class.
	 */
	public static final int MSG_REFRESH = 1000;
	public static final int MSG_MAP_STATE = 1001;
	public static final int MSG_PROGRESS = 1002;
	public static final int MSG_CANCEL = 1003;
	public static final int MSG_PAUSE = 1004;
	public static final int MSG_DELETE = 1005;
	public static final int MSG_ERROR = 1006;
	
	private Context appContext;
	@ViewInject(R.id.switch_map_auto_download)
	private SwitchView autoDownloadSwitch;
	@ViewInject(R.id.lv_map_downloading_city)
	private MyListView downloadingList; 
	@ViewInject(R.id.lv_map_complete_city)
	private MyListView completeList; 
	@ViewInject(R.id.tv_map_cancel)
	private TextView cancelButton;
	@ViewInject(R.id.tv_map_pause)
	private TextView pauseButton;
	@ViewInject(R.id.tv_map_delete)
	private TextView deleteButton;
	CityListAdapter completeAdapter;
	MapDownloadAdapter downloadingAdapter;
	/**
	 * Null until onOfflineMapUpdate supplies it. onGetOfflineMapState reads it, so state callbacks
	 * must come after that call.
	 */
	MKOfflineMap offlineMap = null;
	
	/**
	 * City id from the latest download-update callback, or -1 when the SDK returned no update info
	 * for that id.
	 */
	private int selectedCityId = -1;
	ArrayList<MKOLUpdateElement> allElements = new ArrayList<MKOLUpdateElement>();
	/**
	 * Backing lists handed to the adapters in initAdapters; updateCompleteList and
	 * updateDownloadingList can later swap in other lists.
	 */
	List<MKOLUpdateElement> completeElements = new ArrayList<MKOLUpdateElement>();
	List<MKOLUpdateElement> downloadingElements = new ArrayList<MKOLUpdateElement>();
	
	@SuppressLint("HandlerLeak")
	Handler handler = new DownloadHandler(this);

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_map_download_complete, container, false);
	}

	@Override
	public void initView(View view) {
		appContext = getActivity().getApplicationContext();
		// The auto-download switch always starts in the off state each time the view is built.
		autoDownloadSwitch.setSwitchStatus(false);
		autoDownloadSwitch.setOnSwitchChangeListener(new EmptySwitchListener(this));
		
		initAdapters();
		// The refresh is queued rather than run directly, so it happens on a later pass of the
		// main loop, after the adapters above are bound.
		handler.sendEmptyMessage(MSG_REFRESH);
	}

	private void initAdapters() {
		completeAdapter = new CityListAdapter(appContext, handler, completeElements);
		completeList.setAdapter(completeAdapter);
		downloadingAdapter = new MapDownloadAdapter(appContext, handler, downloadingElements);
		downloadingList.setAdapter(downloadingAdapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@OnClick({R.id.tv_map_cancel, R.id.tv_map_pause, R.id.tv_map_delete})
	public void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.tv_map_cancel:
			showCancelAllDialog();
			break;
		case R.id.tv_map_pause:
			showPauseAllDialog();
			break;
		case R.id.tv_map_delete:
			showDeleteAllDialog();
			break;
		default:
			break;
		}
	}
	
	private void showCancelAllDialog() {
		// Each of the three dialogs pairs a confirm listener with a separate dismiss listener.
		// Both receive this fragment so they can act on its lists, and the dialogs are built with
		// the application context.
		DialogHelper.showConfirmWithContext(appContext, "提示",
				"是否全部取消", "确认", new RemoveDownloadingListener(this), "取消",
				new DownloadDismissListener(this));
	}
	
	private void showPauseAllDialog() {
		DialogHelper.showConfirmWithContext(appContext, "提示",
				"是否全部暂停", "确认", new PauseDownloadingListener(this), "取消",
				new DownloadCancelListener(this));
	}
	
	private void showDeleteAllDialog() {
		DialogHelper.showConfirmWithContext(appContext, "提示",
				"是否全部删除", "确认", new RemoveFinishedListener(this), "取消",
				new DownloadDialogCancelListener(this));
	}

	/**
	 * Reuses the adapter when one exists and gives it the new list. A null list becomes a fresh
	 * empty list on the existing adapter, so the view clears instead of keeping stale rows.
	 */
	protected void updateCompleteList(List<MKOLUpdateElement> elements) {
		if (elements != null) {
			if (completeAdapter == null) {
				completeAdapter = new CityListAdapter(appContext, handler, elements);
				completeList.setAdapter(completeAdapter);
			} else {
				completeAdapter.setElements(elements);
				completeAdapter.notifyDataSetChanged();
			}
		} else {
			completeAdapter.setElements(new ArrayList<MKOLUpdateElement>());
			completeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same pattern as updateCompleteList, for the downloading adapter, which takes its list
	 * through setCities.
	 */
	protected void updateDownloadingList(List<MKOLUpdateElement> elements) {
		if (elements != null) {
			if (downloadingAdapter == null) {
				downloadingAdapter = new MapDownloadAdapter(appContext, handler, elements);
				downloadingList.setAdapter(downloadingAdapter);
			} else {
				downloadingAdapter.setCities(elements);
				downloadingAdapter.notifyDataSetChanged();
			}
		} else {
			downloadingAdapter.setCities(new ArrayList<MKOLUpdateElement>());
			downloadingAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		// For download updates the state argument is a city id looked up with getUpdateInfo. If
		// the SDK knows it, the id is remembered and a refresh is queued. Other callback types are
		// ignored.
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
			if (update != null) {
				selectedCityId = update.cityID;
				handler.sendEmptyMessage(MSG_REFRESH);
			} else {
				selectedCityId = -1;
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onOfflineMapUpdate(MKOfflineMap offlineMap) {
		// Only the first map object is kept and initialised. A later call with another object
		// leaves the registered one in place, so init(this) runs once.
		if (this.offlineMap == null) {
			this.offlineMap = offlineMap;
			this.offlineMap.init(this);
		}
	}

	public int getSelectedCityId() {
		return selectedCityId;
	}
}
