package com.rendalin.lingtong.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.condition.ConditionFlag;
import com.rendalin.lingtong.service.condition.Conditions;
import com.rendalin.lingtong.service.share.FileEntry;
import com.rendalin.lingtong.service.share.RecordFileManager;
import com.rendalin.lingtong.ui.BaseFragment;
import com.rendalin.lingtong.ui.activity.OfflineMapActivity;
import com.rendalin.lingtong.ui.activity.RecorderByCarActivity;
import com.rendalin.lingtong.ui.adapter.DateAdapter;
import com.rendalin.lingtong.ui.record.RecordSelection;
import com.rendalin.lingtong.ui.record.RecordSelectionListener;
import com.rendalin.lingtong.ui.record.RecordType;
import com.rendalin.lingtong.ui.offline.CityLists;
import com.rendalin.lingtong.ui.offline.CityLocation;
import com.rendalin.lingtong.ui.offline.CityMarker;
import com.rendalin.lingtong.ui.offline.CityName;
import com.rendalin.lingtong.ui.util.ListUtil;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.ui.util.geo.KmlParser;
import com.rendalin.lingtong.ui.util.geo.MapUtils;
import com.rendalin.lingtong.ui.view.HorizontalListView;
import com.rendalin.lingtong.ui.view.VideoSelectView;
import com.rendalin.lingtong.ui.view.ZoomControlView;
import com.rendalin.lingtong.util.FileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("HandlerLeak")
public class RecorderMapFragment extends BaseFragment implements
        RecordSelectionListener {
    private MapView mapView;
    private View rootView;
    private RecordFileManager trackService;
    private CityLists trackData;
    /**
     * 时间
     */
    private HorizontalListView horizonListView;
    List<Date> dates = new ArrayList<Date>();
    DateAdapter trackAdapter;
    int selectedIndex = 0;

    BaiduMap baiduMap;
    ZoomControlView zoomControlView;
    int zoomLevel = 0;

    private final int msgMarkerUpdate = 1001;
    private final int msgUnused = 1002;
    private final int msgDataUpdate = 1003;

    private Set<List<LatLng>> polylineGroups = new HashSet<List<LatLng>>();
    @SuppressLint("UseSparseArrays")
    private Map<Integer, LatLng> pointMap = new HashMap<Integer, LatLng>();
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marker_blue);
    /**
     * Clustering radius in metres for each zoom level, indexed by zoomLevel, so zoomLevel must
     * stay within 0..20. For example, zoomLevel 11 groups points within 5000 m and zoomLevel 18
     * within 50 m.
     */
    private int[] zoomRadii = new int[] { 45000, 45000, 45000, 45000, 40000,
            35000, 30000, 25000, 20000, 15000, 10000, 5000, 3000, 2000, 1000,
            500, 200, 100, 50, 20, 10 };

    private volatile Thread loaderThread = null;
    private volatile boolean running = true;

    List<CityMarker> trackPoints = null;
    List<List<CityMarker>> clusters = new ArrayList<List<CityMarker>>();
    private List<CityMarker> pendingPoints = null;
    private LoadTask pendingTask = null;
    LoadTask latestTask = new LoadTask();

    private Object taskLock = new Object();
    private Handler handler = new RecorderMapFragmentHandler(this);

    RecorderByCarActivity recorderActivity;
    RecordSelectionListener listener;
    private RelativeLayout introLayout;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_recorder_map, container,
                false);
        trackService = RecordFileManager.getInstance();
        recorderActivity = (RecorderByCarActivity) getActivity();

        // The loader runs for the fragment's life and only acts once a task is pending.
        loaderThread = new Thread(new LoaderRunnable());
        loaderThread.start();

        initListView();
        initMap();
        initIntroduce();
        return rootView;
    }
    
    private void initIntroduce() {
        introLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_recorder_map_introduce);
        if (PrefUtils.isMapIntroduce()) {
            introLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // The MapView lifecycle follows the fragment's, so the map pauses and resumes with it.
        mapView.onResume();
        super.onResume();
        com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "RecorderMap");
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        running = false;
        loaderThread.interrupt();
        loaderThread = null;
        mapView.onDestroy();
        super.onDestroy();
    }

    private void initMap() {
        FrameLayout mapLayout = (FrameLayout) rootView
                .findViewById(R.id.main_map);
        BaiduMapOptions options = new BaiduMapOptions().zoomControlsEnabled(
                false);
        mapView = new MapView(recorderActivity, options);
        mapLayout.addView(mapView);
        baiduMap = mapView.getMap();

        zoomControlView = (ZoomControlView) rootView
                .findViewById(R.id.zoom_control_view);
        zoomControlView.setBaiduMap(baiduMap);
        zoomControlView.setZoomControlEventProcesser(new MapZoomListener(this));

        baiduMap.setOnMapStatusChangeListener(new MapStatusChangeListener(this));
    }

    @OnClick({ R.id.iv_introduce_map, R.id.ib_recorder_offline,
            R.id.iv_introduce_content, R.id.rl_recorder_map_introduce })
    public void onButtonClick(View v) {
        switch (v.getId()) {
            // Any of the three intro views dismisses the intro and saves that choice, so it is not
            // shown again.
            case R.id.iv_introduce_map:
            case R.id.iv_introduce_content:
            case R.id.rl_recorder_map_introduce:
                PrefUtils.setMapIntroduce(false);
                introLayout.setVisibility(View.GONE);
                break;
            case R.id.ib_recorder_offline:
                Intent intent = new Intent(recorderActivity,
                        OfflineMapActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    void enqueueTask(RecordType recordType, boolean refresh) {
        LoadTask task = new LoadTask();
        task.setRecordType(recordType);
        task.setRefresh(refresh);
        setPendingTask(task);
    }

    /**
     * Only one task waits at a time: a newer task replaces one the loader has not yet taken, and
     * latestTask keeps its record type for later re-enqueues.
     */
    private void setPendingTask(LoadTask task) {
        synchronized (taskLock) {
            pendingTask = task;
            latestTask = task;
        }
    }

    final synchronized void clearMap() {
        baiduMap.clear();
        pointMap.clear();
        clusters.clear();
    }

    protected void onClusterMarkerClick(Marker marker, int index) {
        showClusterWindow(marker, index);
    }

    protected void showPointWindow(Marker marker,
            CityName point) {
        VideoSelectView infoView = null;
        infoView = new VideoSelectView(recorderActivity,
                point);
        LatLng ll = marker.getPosition();

        InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoView),
                ll, 0, new PointInfoClickListener(point));

        baiduMap.showInfoWindow(infoWindow);
    }

    private synchronized void showClusterWindow(Marker marker, int clusterId) {
        // clusterId indexes clusters as built for the markers shown. A load's clearMap may have
        // emptied the list since, and the tap then shows nothing.
        if (clusterId >= clusters.size()) {
            return;
        }
        List<CityMarker> points = clusters.get(clusterId);
        VideoSelectView infoView = new VideoSelectView(recorderActivity,
                points);
        LatLng ll = marker.getPosition();

        InfoWindow infoWindow = new InfoWindow(infoView, ll, 0);

        baiduMap.showInfoWindow(infoWindow);
    }

    private void initListView() {
        // 时间适配器
        horizonListView = (HorizontalListView) rootView
                .findViewById(R.id.horizon_listview);
        trackAdapter = new DateAdapter(getActivity(), dates);
        horizonListView.setAdapter(trackAdapter);
        horizonListView.setOnItemClickListener(new MapItemClickListener(this));
    }

    /**
     * Runs on the loader thread. A refresh reloads and sorts the dates and posts msgDataUpdate
     * before the selected day is read.
     */
    protected void loadTrackData(LoadTask task) {
        if (task.isRefresh()) {
            dates = trackService.getRecordDates(true);
            dates = ListUtil.sortDescending(dates);
            handler.sendEmptyMessage(msgDataUpdate);
        }

        // With no dates this clears the previous load's data and returns.
        if (dates == null || dates.size() == 0) {
            trackData = null;
            trackPoints = null;
            pendingPoints = null;
            polylineGroups.clear();
            return;
        }

        // selectedIndex must be a valid index into the current dates list.
        if (selectedIndex >= dates.size()) {
            selectedIndex = dates.size() - 1;
        }
        Date date = dates.get(selectedIndex);
        List<FileEntry> tempItems = trackService.getRecordList(date, true);

        int count = tempItems.size();
        String[] names = new String[count];
        String[] gpsPaths = new String[count];
        String[] thumbPaths = new String[count];
        String[] videoPaths = new String[count];
        String[] owners = new String[count];

        // videoPaths gets each entry's name, which loadPoints later stores as the point's pinyin
        // and playVideo receives.
        for (int i = 0; i < count; i++) {
            FileEntry item = tempItems.get(i);
            names[i] = item.getName();
            owners[i] = item.getOwner();
            videoPaths[i] = item.getName();
        }

        // 获取gps文件
        boolean event = false;
        trackService.fetchGpsFiles(names, event, gpsPaths);
        // 获取缩略图文件
        trackService.fetchThumbnails(names, event, thumbPaths);

        // The arrays are stored under shifted names. GPS paths go to names, which loadPoints
        // opens as KML files. Thumbnails go to codes, and owners go to pinyins.
        trackData = new CityLists();
        trackData.setNames(gpsPaths);
        trackData.setCodes(thumbPaths);
        trackData.setPinyins(owners);
        trackData.setLetters(videoPaths);
    }

    @Override
    public void initView(View v) {

    }

    /**
     * Greedy clustering. The first pending point is the origin, and every other point within
     * zoomRadii[zoomLevel] metres of it joins its cluster. Those points are removed, and the rest
     * are clustered by recursion, one call per cluster. true starts over from a copy of
     * trackPoints; false continues with the remaining pendingPoints.
     */
    synchronized void buildClusters(boolean restart) {
        if (getActivity() == null) {
            return;
        }

        if (restart) {
            if (trackPoints == null) {
                return;
            }
            pendingPoints = new ArrayList<CityMarker>(trackPoints);
        }

        if (pendingPoints == null || pendingPoints.size() == 0) {
            return;
        }

        List<CityMarker> cluster = new ArrayList<CityMarker>();

        CityMarker originPoint = pendingPoints.get(0);
        LatLng originCenter = originPoint.getPosition();
        cluster.add(originPoint);
        for (CityMarker point : pendingPoints) {
            LatLng center = point.getPosition();
            // This is a reference comparison, so only the origin object is skipped. Other points
            // at the same coordinates still join through the circle test.
            if (center == originCenter) {
                continue;
            }
            if (SpatialRelationUtil.isCircleContainsPoint(originCenter,
                    zoomRadii[zoomLevel], center)) {
                cluster.add(point);
            }
        }

        clusters.add(cluster);

        for (CityMarker point : cluster) {
            pendingPoints.remove(point);
        }

        if (pendingPoints.size() > 0) {
            buildClusters(false);
        }
    }

    final synchronized void drawClusterMarkers() {
        if (clusters == null || clusters.size() == 0) {
            return;
        }
        List<LatLng> points = new ArrayList<LatLng>();
        baiduMap.hideInfoWindow();

        int clusterSize = clusters.size();

        for (int i = 0; i < clusterSize; i++) {
            // A cluster's marker sits on its first point, the origin used when it was built.
            LatLng center = clusters.get(i).get(0).getPosition();
            MarkerOptions option = new MarkerOptions()
                    .position(center).icon(markerIcon)
                    .draggable(true).title(String.valueOf(i));
            points.add(center);
            baiduMap.addOverlay(option);
        }

        baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
    }

    protected void drawPointMarkers() {
        if (trackPoints == null || trackPoints.size() == 0) {
            return;
        }
        List<LatLng> points = new ArrayList<LatLng>();
        baiduMap.hideInfoWindow();

        int pointCount = trackPoints.size();

        for (int i = 0; i < pointCount; i++) {
            LatLng center = trackPoints.get(i).getPosition();
            MarkerOptions option = new MarkerOptions()
                    .position(center).icon(markerIcon)
                    .draggable(true).title(String.valueOf(i));
            points.add(center);
            baiduMap.addOverlay(option);
        }

        baiduMap.setOnMarkerClickListener(new SingleMarkerClickListener(this));

        MapUtils.zoomToBounds(points, baiduMap);
    }

    private void drawRoute() {
        if (trackPoints == null || trackPoints.size() == 0) {
            return;
        }
        List<LatLng> points = new ArrayList<LatLng>();

        for (CityMarker m : trackPoints) {
            points.add(m.getPosition());
        }

        MapUtils.zoomToBounds(points, baiduMap);
    }

    final synchronized void drawPolylines() {
        if (getActivity() == null || polylineGroups.size() == 0) {
            return;
        }
        for (List<LatLng> points : polylineGroups) {
            // A polyline needs at least two points, so tracks with fewer are not drawn.
            if (points.size() < 2) {
                continue;
            }
            PolylineOptions polylineOpt = new PolylineOptions().width(5)
                    .color(0xAA00FF00).points(points);

            baiduMap.addOverlay(polylineOpt);
        }
    }

    private synchronized void loadPoints() {
        FragmentActivity activity = this.getActivity();
        if (activity == null || trackData == null) {
            return;
        }
        List<LatLng> points = new ArrayList<LatLng>();
        // Each KML file gives one polyline group and at most one marker.
        polylineGroups.clear();
        trackPoints = new ArrayList<CityMarker>();

        for (int i = 0, count = trackData.getNames().length; i < count; i++) {
            String gpsPath = trackData.getNames()[i];
            String thumbPath = trackData.getCodes()[i];
            String owner = trackData.getPinyins()[i];
            String name = trackData.getLetters()[i];

            // Tracks whose GPS file is missing or does not parse are skipped and get no marker.
            if (!FileUtils.pathExists(gpsPath)) {
                continue;
            }
            List<CityLocation> trkpts = KmlParser.parseKmlFile(activity.getApplicationContext(), gpsPath);
            if (trkpts == null) {
                continue;
            }

            int gpsCount = trkpts.size();
            List<LatLng> singleGroup = new ArrayList<LatLng>();

            for (int j = 0; j < gpsCount; j++) {
                CityLocation pt = trkpts.get(j);
                LatLng loc = new LatLng(pt.getLatitude(), pt.getLongitude());
                loc = MapUtils.convertCoordinate(loc);
                if (loc == null) {
                    continue;
                }
                singleGroup.add(loc);

                // Only the first point of a track makes a marker. If that point fails conversion,
                // the track keeps its line but gets no marker.
                if (j == 0) {
                    CityMarker point = new CityMarker();
                    point.setPosition(loc);
                    CityName pointInfo = new CityName();
                    // The fields are stored under shifted names: shortName holds the thumbnail
                    // path, pinyin the entry name and name the owner.
                    pointInfo.setShortName(thumbPath);
                    pointInfo.setPinyin(name);
                    pointInfo.setName(owner);
                    point.setInfo(pointInfo);
                    trackPoints.add(point);
                }
            }

            polylineGroups.add(singleGroup);
        }

        // Clustering starts from a copy, so removing clustered points does not shrink trackPoints.
        pendingPoints = new ArrayList<CityMarker>(trackPoints);
    }

    @Override
    public void onSelect(RecordSelection chosen) {
        // Position -1 closes the activity instead of selecting a day.
        switch (chosen.getPosition()) {
        case -1:
            getActivity().finish();
            break;
        default:
            // Reloads only when the day changes or no dates have loaded yet. It keeps the last
            // task's record type and forces a refresh.
            if (selectedIndex != chosen.getPosition() || dates == null
                    || dates.size() == 0) {
                selectedIndex = chosen.getPosition();
                enqueueTask(latestTask.getRecordType(), true);
                handler.sendEmptyMessage(msgDataUpdate);
            }
            break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // The host activity must implement RecordSelectionListener, otherwise attaching fails.
            listener = (RecordSelectionListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + "must implement mbtnListener");
        }
        super.onAttach(activity);
    }

    class LoaderRunnable implements Runnable {
        @Override
        public void run() {
            // Polls every 100 ms. The pending task is taken and cleared under taskLock only once
            // the connection check passes, so a pending task waits until then.
            while (running && loaderThread == Thread.currentThread()) {
                LoadTask task = null;
                ConditionFlag cf = Conditions.getInstance()
                        .checkSelectBindWifiConnect();
                synchronized (taskLock) {
                    if (cf != null && cf.isPassed()) {
                        task = pendingTask;
                        pendingTask = null;
                    }
                }

                if (task == null || cf == null || !cf.isPassed()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // Order matters: the map and old clusters are cleared first, loadTrackData fills
                // trackData, loadPoints reads it to build trackPoints and polylineGroups, and the
                // draw steps read those.
                clearMap();
                loadTrackData(task);
                loadPoints();
                drawPolylines();
                drawRoute();

                // The next task is held back until task.monitor is notified or 5 s pass, so a load
                // does not overlap the marker update it just posted.
                synchronized (task.monitor) {
                    Message msg = handler.obtainMessage();
                    msg.what = msgMarkerUpdate;
                    msg.obj = task;
                    msg.sendToTarget();
                    try {
                        task.monitor.wait(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public class LoadTask {
        private RecordType recordType;
        Object monitor = new Object();
        boolean refresh = false;

        public RecordType getRecordType() {
            return recordType;
        }

        public void setRecordType(RecordType recordType) {
            this.recordType = recordType;
        }

        public boolean isRefresh() {
            return refresh;
        }

        public void setRefresh(boolean refresh) {
            this.refresh = refresh;
        }

    }

    class PointInfoClickListener implements InfoWindow.OnInfoWindowClickListener {
        private CityName point;

        public PointInfoClickListener(CityName point) {
            this.point = point;
        }

        @Override
        public void onInfoWindowClick() {
            // The entry name is stored as pinyin. Without it there is no video to play, so a toast
            // is shown instead.
            if(!TextUtils.isEmpty(point.getPinyin())){
                ListUtil.playVideo(recorderActivity, point.getPinyin(), true);
            }else{
                ToastUtil.showShort(getResources().getString(R.string.video_error));
            }
            baiduMap.hideInfoWindow();
        }
    }

}
