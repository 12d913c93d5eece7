/*
 * Shows the selected terminal's last reported position on an embedded map. initView builds a map
 * view in code, places it in the layout, wires the custom zoom control and loads the car icon.
 * Each onResume checks the selected terminal and asks ServiceHub for its last location. A located
 * answer goes to showLocation, which draws the car marker, centres the map and starts a reverse
 * geocode; MyLocationListenner then shows the address in an InfoWindow, while an unlocated answer
 * sends the map to a fixed centre. onPause and onDestroy pass the lifecycle on to the map view and
 * release the geocoder and icon.
 */
package com.rendalin.lingtong.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.result.LocationResult;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseFragment;
import com.rendalin.lingtong.ui.activity.OfflineMapActivity;
import com.rendalin.lingtong.ui.util.geo.MapUtils;
import com.rendalin.lingtong.ui.view.MapMarkerView;
import com.rendalin.lingtong.ui.view.ZoomControlView;

public class LocalDriveRecordFragment extends BaseFragment {
	
	@ViewInject(R.id.zoom_orientation)
	private ZoomControlView zoomControlView;
	@ViewInject(R.id.baidu_map)
	private FrameLayout mapViewLayout;
	
    @ViewInject(R.id.upgrade_term_hint)
    private TextView upgradeTermHint;
    @ViewInject(R.id.map_layout)
    private FrameLayout mapLayout;
	
    /**
     * Built in initBaiduMap rather than inflated, so it is null until initView has run.
     */
    private TextureMapView mapView;
	private BaiduMapOptions mapOptions;
	private BaiduMap mBaiduMap;
	/**
	 * One listener instance is attached to every GeoCoder that showLocation creates; only its
	 * reverse-geocode callback does any work.
	 */
	private MyLocationListenner locationListener = new MyLocationListenner();
	/**
	 * Replaced on each showLocation call, with the previous instance destroyed first; onDestroy
	 * releases the last one.
	 */
	private GeoCoder geoCoder = null;
	
    //定位图标
    private BitmapDescriptor bitmapMark ;  

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(R.layout.fragment_local_drive_record, parent, false);
	}

	@Override
	public void initView(View view) {
        initBaiduMap();
	}
	
    @OnClick({R.id.reset_orientation, R.id.ib_orientation_offline})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_orientation:
            	// Reset asks the server for the position again instead of only recentring on the
            	// old marker.
            	getLastPosition();
                break;
            case R.id.ib_orientation_offline:
                startActivity(new Intent(getActivity(), OfflineMapActivity.class));
                break;
        }
    }
    
	private void initBaiduMap() {
		// 初始化地图
		mapOptions = new BaiduMapOptions().zoomControlsEnabled(false);
        mapView =new TextureMapView(getActivity(), mapOptions);
		mapViewLayout.addView(mapView);
        mBaiduMap = mapView.getMap();
        
        zoomControlView.setBaiduMap(mBaiduMap);
        zoomControlView.setZoomControlEventProcesser(new ZoomControlView.ZoomListener() {
            @Override
            public void onZoomOut() {
                mBaiduMap.setMapStatus( MapStatusUpdateFactory.zoomOut());
                // The new zoom level is read back after each step and handed to the control so its
                // buttons match the map.
                zoomControlView.updateZoomButtons(mBaiduMap.getMapStatus().zoom);
            }
            
            @Override
            public void onZoomIn() {
                mBaiduMap.setMapStatus( MapStatusUpdateFactory.zoomIn());
                zoomControlView.updateZoomButtons(mBaiduMap.getMapStatus().zoom);
            }
        });
        // Loaded once and shared by every car marker; recycled in onDestroy.
        bitmapMark = BitmapDescriptorFactory.fromResource(R.drawable.icon_car);
	}

	@Override
    public void onPause() {
        // The container is hidden while paused and made visible again in onResume.
        mapViewLayout.setVisibility(View.INVISIBLE);
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapViewLayout.setVisibility(View.VISIBLE);
        mapView.onResume();
        // The last position is fetched again on every resume, before super.onResume runs.
        checkSelectedTermType();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each resource is checked for null because onDestroy can run before initView or before
        // any location was shown.
        if(geoCoder != null) {
        	geoCoder.destroy();
    	}
        if(mapView != null) {
        	mapView.onDestroy();
        }
        if(bitmapMark != null) {
        	bitmapMark.recycle();
        }
    }
    
    private void checkSelectedTermType(){
    	//检测当前选择的终端类型，区别对待
		DeviceStatus termInfo = ServiceHub.getInstance().getTerminalManager().getSelectedTerm();
		// With no selected terminal, visibility is left as it was and no location is requested.
		if (termInfo != null) {
		    // This version's bind list carries no terminal type, so no terminal is of the POPULAR variety.
		    boolean isPopularTerm = false;
		    if (isPopularTerm) {
	            mapLayout.setVisibility(View.GONE);
	            upgradeTermHint.setVisibility(View.VISIBLE);
	        }else{
		        mapLayout.setVisibility(View.VISIBLE);
		        upgradeTermHint.setVisibility(View.GONE);
				getLastPosition(); 
	        }
		}
    }
    
    /**
     * 获取终端最后一次定位地点
     */
    private void getLastPosition(){
        ServiceHub service = ServiceHub.getInstance();
        service.getLocation(new ResponseListener() {
            @Override
            public void onResponse(BaseResponse result) {
                // The cast assumes getLocation always answers with a LocationResult.
                LocationResult rlt = (LocationResult)result;
                if(rlt.isLocated()){
                    Location location = rlt.getLocation();
                    showLocation(location);
                }else{
                	// An unlocated answer clears old overlays and centres on the fixed point at
                	// zoom 18.
                	resetBaiduMap();
                }
            }
        });
    }
    
    private void resetBaiduMap(){
    	mBaiduMap.clear();
    	//北京
		double lat = 39.916927;
		double lng = 116.403981;
		LatLng cenpt = new LatLng(lat,lng);
		MapStatus mMapStatus = new MapStatus.Builder()
                                            .target(cenpt)
                                            .zoom(18)
                                            .build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
    }
    
    private void showLocation(final Location loc) {
    	// A response that arrives after the fragment stops being visible is dropped.
    	if (!isVisible()) {
			return;
		}
    	
        // mBaiduMap is null only before initBaiduMap has run.
        if(loc == null || mBaiduMap == null){
        	showToast(getResources().getString(R.string.no_location));
            return;
        }
        
        // Map updates are posted to the UI thread, whichever thread delivered the response.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	 LatLng latLng = MapUtils.convertLocation(loc);
            	 MyLocationData locData = new MyLocationData.Builder()
                                                    .latitude(latLng.latitude)
		                                            .longitude(latLng.longitude)
		                                            .build();
		         // 设置定位数据
            	 mBaiduMap.clear();
		         mBaiduMap.setMyLocationData(locData);
		         
		         //定位图标
		         OverlayOptions option = new MarkerOptions()
									         .position(latLng)
									         .icon(bitmapMark)
									         .zIndex(9)
									         .draggable(false);
		         // Overlays were cleared just before, so each result leaves a single car marker.
		         mBaiduMap.addOverlay(option);
		         // Built now but applied last, after the reverse geocode request has been sent.
		         MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, 17f);
		         
		         // 初始化GeoCoder实例，反地理编码
		         if(geoCoder != null) {
		        	 // The old GeoCoder is destroyed first so only the newest one stays alive with
		        	 // the listener attached.
		        	 geoCoder.destroy();
		         }
		         geoCoder = GeoCoder.newInstance();
		         geoCoder.setOnGetGeoCodeResultListener(locationListener);
		         // 反地理编码查询
		         if(latLng != null) {
		        	 geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
				}
		         mBaiduMap.animateMapStatus(u);
            }
		});
    }
    
    private class MyLocationListenner implements BDLocationListener, OnGetGeoCoderResultListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
        }
        
        public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// A null result or any error code other than NO_ERROR only shows a toast.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				showToast(getResources().getString(R.string.search_failed));
			} else {
				// Stops when the fragment has no activity left by the time the address arrives.
				if(getActivity() == null || getActivity().getApplication() == null){
					return;
				}
				MapMarkerView view = new MapMarkerView(getActivity().getApplicationContext(), 
						result.getAddress());
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon_marker_blue);

				// The y offset is minus the blue marker bitmap's height in pixels, so the window
				// is raised above the geocoded point by that amount.
				InfoWindow mInfoWindow = new InfoWindow(view, 
						result.getLocation(), -bitmap.getHeight());
				mBaiduMap.showInfoWindow(mInfoWindow);
			}
		}
    }
}
