/*
 * Lists offline city maps in five views: a national row, hot cities, search results, the current
 * city and all cities in groups. Each loader wraps the map object's city records in OfflineTask
 * objects whose download state comes from statusMap, which updateStatusMap rebuilds from update
 * elements keyed by city ID; the matching refresh method then hands the list and map object to its
 * adapter. The map object is adopted once in onOfflineMapUpdate, and download updates and onResume
 * post UPDATE_MSG to the handler. One location fix is reverse geocoded to find the current city
 * and fill its list.
 */
package com.rendalin.lingtong.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseFragment;
import com.rendalin.lingtong.ui.OfflineMapListener;
import com.rendalin.lingtong.ui.adapter.CityExpandableAdapter;
import com.rendalin.lingtong.ui.adapter.MapCityAdapter;
import com.rendalin.lingtong.ui.offline.OfflineGroup;
import com.rendalin.lingtong.ui.offline.OfflineTask;
import com.rendalin.lingtong.ui.offline.OfflineTask.DownloadState;
import com.rendalin.lingtong.ui.util.geo.MapUtils;
import com.rendalin.lingtong.ui.view.MyExpandableListView;
import com.rendalin.lingtong.ui.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图列表
 */
public class UnDownloadMapFragment extends BaseFragment implements MKOfflineMapListener,
		OnGetGeoCoderResultListener, OfflineMapListener {

	/**
	 * Code of the message posted on resume and on each download update that has update info.
	 */
	public static final int               UPDATE_MSG   = 1000;

	private Context                       context;

	@ViewInject(R.id.tv_map_national)
	private TextView                      nationalNameView;
	@ViewInject(R.id.tv_map_national_status)
	private TextView                      nationalStatusView;
	@ViewInject(R.id.tv_map_national_size)
	private TextView                      nationalSizeView;
	@ViewInject(R.id.lv_map_hot_city)
	private MyListView                    hotCityList;
	@ViewInject(R.id.lv_map_search_city)
	private MyListView                    searchCityList;
	@ViewInject(R.id.lv_map_cur_city)
	private MyListView                    curCityList;
	@ViewInject(R.id.elv_map_all_city)
	private MyExpandableListView          allCityList;

	@ViewInject(R.id.et_map_search)
	private EditText                      searchEdit;

	@ViewInject(R.id.ly_map_offline)
	LinearLayout                          offlineLayout;
	@ViewInject(R.id.rl_map_search)
	RelativeLayout                        searchLayout;

	// 全国适配器
	private CityExpandableAdapter         allCityAdapter;
	// 热点城市适配器
	private MapCityAdapter                hotCityAdapter;
	// 搜索结果适配器
	private MapCityAdapter                searchCityAdapter;
	// 当前城市适配器
	private MapCityAdapter                curCityAdapter;

	/**
	 * Null until onOfflineMapUpdate adopts one; loaders, queryCity and toggleDownload call it, and
	 * each refresh method passes it to its adapter again.
	 */
	MKOfflineMap                          offlineMap   = null;

	/**
	 * Backing lists given to the adapters at creation; loaders clear and refill them in place.
	 */
	List<OfflineTask>                     hotCities    = new ArrayList<OfflineTask>();
	List<OfflineGroup>                    allCities    = new ArrayList<OfflineGroup>();
	List<OfflineTask>                     searchResults = new ArrayList<OfflineTask>();
	List<OfflineTask>                     curCities    = new ArrayList<OfflineTask>();

	/**
	 * Loaders treat a null or empty list as no download activity and mark every task UNDEFINED
	 * without reading statusMap.
	 */
	List<MKOLUpdateElement>               updateElements = new ArrayList<MKOLUpdateElement>();

	@SuppressLint("UseSparseArrays")
	private Map<Integer, OfflineTask.DownloadState> statusMap = new HashMap<Integer, OfflineTask.DownloadState>();

	/**
	 * Task behind the national row and its status button; refreshCurrentStatus sets it.
	 */
	OfflineTask                           currentItem;

	public LocateListener                 locationListener = new LocateListener();
	LocationClient                        locationClient;
	// 地址坐标查询实例
	private GeoCoder                      geoCoder     = null;

	private boolean                       firstLocate  = true;

	// 当前城市
	String                                currentCity;

	@SuppressLint("HandlerLeak")
	private Handler                       handler      = new UnDownloadMapHandler(this);

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_map_undownload, container, false);
	}

	@Override
	public void initView(View view) {
		context = getActivity().getApplicationContext();

		// initAdapters runs before initLocation so curCityAdapter exists when a reverse geocode
		// result calls refreshCurCities.
		addSearchWatcher();
		initAdapters();
		initLocation();
	}

	/**
	 * 每次进入页面时发送刷新消息
	 */
	@Override
	public void onResume() {
		super.onResume();
		handler.sendEmptyMessage(UPDATE_MSG);
	}

	/**
	 * 停止定位并释放地址解析实例
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Both objects are created in initView, so this assumes initView ran.
		locationClient.stop();
		geoCoder.destroy();
	}

	/**
	 * 给搜索城市输入框添加
	 * TextWatcher
	 */
	void addSearchWatcher() {
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapters() {
		// offlineMap may still be null here; the refresh methods give the adapters the current
		// object later.
		allCityAdapter = new CityExpandableAdapter(context, handler, offlineMap, allCities);
		allCityList.setAdapter(allCityAdapter);

		hotCityAdapter = new MapCityAdapter(context, handler, offlineMap, hotCities);
		hotCityList.setAdapter(hotCityAdapter);

		searchCityAdapter = new MapCityAdapter(context, handler, offlineMap, searchResults);
		searchCityList.setAdapter(searchCityAdapter);

		curCityAdapter = new MapCityAdapter(context, handler, offlineMap, curCities);
		curCityList.setAdapter(curCityAdapter);
	}

	/**
	 * 初始化地图定位参数
	 */
	private void initLocation() {
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		// Started only after the listener is registered and the options are set.
		locationClient.start();

		// 初始化地址解析模块
		geoCoder = GeoCoder.newInstance();
		// Geocode results return to this fragment's two OnGetGeoCoderResultListener methods.
		geoCoder.setOnGetGeoCodeResultListener(this);
	}

	/**
	 * 刷新全国城市下载列表
	 * 
	 * @param task
	 */
	void refreshCurrentItem(OfflineTask task) {
		// A null task, such as currentItem before refreshCurrentStatus sets it, leaves the row as
		// it was.
		if(task != null){
			nationalNameView.setText(task.getRecord().cityName);
			nationalSizeView.setText(MapUtils.formatFileSize(task.getRecord().size));
			nationalStatusView.setText(getStatusText(task));
		}
	}

	/**
	 * Returns a task's status label; states not listed get the same label as UNDEFINED.
	 */
	private String getStatusText(OfflineTask task) {
		String text = "";
		switch (task.getState()) {
		case UNDEFINED:
			text = "下载";
			break;
		case WAITING:
			text = "等待下载";
			break;
		case FINISHED:
			text = "已下载";
			break;
		case DOWNLOADING:
			text = "下载中";
			break;
		case SUSPENDED:
			text = "暂停";
			break;
		default:
			text = "下载";
			break;
		}
		return text;
	}

	/**
	 * 开始或暂停下载
	 * 
	 * @param currentItem
	 */
	protected void toggleDownload(OfflineTask currentItem) {
		// UNDEFINED and SUSPENDED start the city's download, DOWNLOADING pauses it, WAITING and
		// FINISHED do nothing; the task's own state is not changed here.
		switch (currentItem.getState()) {
		case UNDEFINED:
			offlineMap.start(currentItem.getRecord().cityID);
			break;
		case DOWNLOADING:
			offlineMap.pause(currentItem.getRecord().cityID);
			break;
		case SUSPENDED:
			offlineMap.start(currentItem.getRecord().cityID);
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新热点城市列表
	 * 
	 * @param data
	 */
	void refreshHotCities(List<OfflineTask> data) {
		// Null data leaves the adapter as it was; the map object is passed again so an adapter
		// built before onOfflineMapUpdate gets the current one. The other refresh methods follow
		// this pattern.
		if (data != null) {
			hotCityAdapter.setCities(data);
			hotCityAdapter.setOfflineMap(offlineMap);
			hotCityAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新所有城市
	 * 
	 * @param data
	 */
	void refreshAllCities(List<OfflineGroup> data) {
		if (data != null) {
			allCityAdapter.setGroups(data);
			allCityAdapter.setOfflineMap(offlineMap);
			allCityAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新搜索城市列表
	 * 
	 * @param data
	 */
	void refreshSearchCities(List<OfflineTask> data) {
		if (data != null) {
			searchCityAdapter.setCities(data);
			searchCityAdapter.setOfflineMap(offlineMap);
			searchCityAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新我的城市
	 * 
	 * @param data
	 */
	final void refreshCurCities(List<OfflineTask> data) {
		if (data != null) {
			curCityAdapter.setCities(data);
			curCityAdapter.setOfflineMap(offlineMap);
			curCityAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取热点城市
	 */
	final void loadHotCities() {
		hotCities.clear();

		ArrayList<MKOLSearchRecord> data = offlineMap.getHotCityList();
		if (data != null) {
			for (MKOLSearchRecord model : data) {
				// 将数据记录记录到离线任务实体
				OfflineTask task = new OfflineTask();
				task.setRecord(model);

				// State rule shared by every loader: with update elements present, a city in
				// statusMap takes its state and any other gets UNDEFINED; if statusMap maps 7 to
				// FINISHED, city 7 is FINISHED and city 8 UNDEFINED.
				if (updateElements == null || updateElements.size() == 0) {
					task.setState(DownloadState.UNDEFINED);
				} else {
					if (statusMap.containsKey(model.cityID)) {
						task.setState(statusMap.get(model.cityID));
					} else {
						task.setState(DownloadState.UNDEFINED);
					}
				}

				hotCities.add(task);
			}
		}
	}

	/**
	 * A null list leaves statusMap untouched; otherwise it is refilled with one entry per element,
	 * and a repeated city ID keeps the last element's state.
	 */
	protected void updateStatusMap(List<MKOLUpdateElement> elements) {
		if (elements != null) {
			/**
			 * 刷新缓存状态集合
			 */
			statusMap.clear();
			for (MKOLUpdateElement element : elements) {
				// Starts as UNDEFINED so a status code outside 0 to 4 falls back to it.
				DownloadState state = DownloadState.UNDEFINED;
				switch (element.status) {
				case 0:
					state = DownloadState.UNDEFINED;
					break;
				case 1:
					state = DownloadState.DOWNLOADING;
					break;
				case 2:
					state = DownloadState.WAITING;
					break;
				case 3:
					state = DownloadState.SUSPENDED;
					break;
				case 4:
					state = DownloadState.FINISHED;
					break;
				default:
					break;
				}
				statusMap.put(element.cityID, state);
			}
		}
	}

	/**
	 * 刷新当前正在下载的城市状态
	 */
	protected void refreshCurrentStatus() {
		if (allCities != null && allCities.size() > 0) {
			// The first task of the first group stands for the national row; its state comes
			// straight from statusMap, without the loaders' updateElements check, so statusMap
			// must be updated first for it to be current.
			currentItem = allCities.get(0).getTasks().get(0);

			if (statusMap.containsKey(currentItem.getRecord().cityID)) {
				currentItem.setState(statusMap.get(currentItem.getRecord().cityID));
			} else {
				currentItem.setState(DownloadState.UNDEFINED);
			}
		}
	}

	/**
	 * 获取全国城市
	 */
	protected void loadAllCities() {
		// Rebuilt on each call; groups follow the order of the offline city list.
		allCities.clear();

		ArrayList<MKOLSearchRecord> data = offlineMap.getOfflineCityList();
		if (data != null) {
			int count = data.size();
			// 处理省份节点
			for (int i = 0; i < count; i++) {
				MKOLSearchRecord model = data.get(i);
				// A record with no childCities becomes its own only child, so the next loop can
				// read childCities without a null check; e.g. record X with no children gives
				// group X holding task X. This changes the returned records themselves.
				if (model.childCities == null) {
					ArrayList<MKOLSearchRecord> children = new ArrayList<MKOLSearchRecord>();
					children.add(model);
					data.get(i).childCities = children;
				}
			}

			for (MKOLSearchRecord model : data) {
				OfflineGroup group = new OfflineGroup();
				// The group takes the parent record's name; its tasks are the children, including
				// a self-child set above.
				group.setName(model.cityName);

				List<OfflineTask> list = new ArrayList<OfflineTask>();
				for (MKOLSearchRecord subModel : model.childCities) {
					// 将数据记录记录到离线任务实体
					OfflineTask task = new OfflineTask();
					task.setRecord(subModel);

					if (updateElements == null || updateElements.size() == 0) {
						task.setState(DownloadState.UNDEFINED);
					} else {
						if (statusMap.containsKey(subModel.cityID)) {
							task.setState(statusMap.get(subModel.cityID));
						} else {
							task.setState(DownloadState.UNDEFINED);
						}
					}

					list.add(task);
				}
				group.setTasks(list);

				allCities.add(group);
			}
		}
	}

	/**
	 * 搜索城市列表
	 * 
	 * @param keyword
	 */
	protected void searchCities(String keyword) {
		// Cleared before searching, so a null result leaves the list empty.
		searchResults.clear();

		ArrayList<MKOLSearchRecord> data = offlineMap.searchCity(keyword);
		if (data != null) {
			for (MKOLSearchRecord model : data) {
				OfflineTask task = new OfflineTask();
				task.setRecord(model);

				if (updateElements == null || updateElements.size() == 0) {
					task.setState(DownloadState.UNDEFINED);
				} else {
					if (statusMap.containsKey(model.cityID)) {
						task.setState(statusMap.get(model.cityID));
					} else {
						task.setState(DownloadState.UNDEFINED);
					}
				}

				searchResults.add(task);
			}
		}
	}

	/**
	 * 获取当前城市离线地图列表
	 * 
	 * @param cityName
	 */
	protected void searchCurCities(String cityName) {
		// A null or empty name leaves curCities untouched; otherwise it is cleared and refilled
		// like searchResults.
		if (!TextUtils.isEmpty(cityName)) {
			curCities.clear();

			ArrayList<MKOLSearchRecord> data = offlineMap.searchCity(cityName);
			if (data != null) {
				for (MKOLSearchRecord model : data) {
					OfflineTask task = new OfflineTask();
					task.setRecord(model);

					if (updateElements == null || updateElements.size() == 0) {
						task.setState(DownloadState.UNDEFINED);
					} else {
						if (statusMap.containsKey(model.cityID)) {
							task.setState(statusMap.get(model.cityID));
						} else {
							task.setState(DownloadState.UNDEFINED);
						}
					}

					curCities.add(task);
				}
			}
		}
	}

	/**
	 * 查询离线地图城市列表
	 * 
	 * @param cityName
	 * @return 匹配的离线地图城市列表
	 */
	public List<MKOLSearchRecord> queryCity(final String cityName) {
		// Returns the raw records with no download state attached.
		return offlineMap.searchCity(cityName);
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Only download updates are handled; state is the key given to getUpdateInfo, and a
		// message is posted only when that lookup returns an element.
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
			if (update != null) {
				handler.sendEmptyMessage(UPDATE_MSG);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onOfflineMapUpdate(MKOfflineMap offlineMap) {
		// Only the first map object is kept and initialised with this fragment as its listener;
		// later calls are ignored.
		if (this.offlineMap == null) {
			this.offlineMap = offlineMap;
			this.offlineMap.init(this);
		}
	}

	@OnClick(R.id.tv_map_national_status)
	public void onDownloadClick(View v) {
		// Only the national status view is wired here; tapping it toggles currentItem's download.
		switch (v.getId()) {
		case R.id.tv_map_national_status:
			toggleDownload(currentItem);
			break;
		default:
			break;
		}
	}

	/**
	 * Turns the first non-null fix into a reverse geocode request; later fixes build a LatLng but
	 * go no further.
	 */
	public class LocateListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (location != null) {
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				// 只在首次定位时做反向地址解析
				if (firstLocate) {
					// Cleared before the request so fixes arriving while the geocode is pending do
					// not start another.
					firstLocate = false;
					geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				}
			}
		}

		public void handleLocation(BDLocation location) {
		}
	}

	// 获取正向地址编码结果
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
	}

	// 获取反向地址编码结果
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure the current-city list stays as it was; on success the city name first fills
		// curCities, then refreshCurCities hands that list to its adapter.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// 详情检索失败
			return;
		}
		// 获取地址详情信息
		currentCity = result.getAddressDetail().city;
		searchCurCities(currentCity);
		refreshCurCities(curCities);
	}
}
