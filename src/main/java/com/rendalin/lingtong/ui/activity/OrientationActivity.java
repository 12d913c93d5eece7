/*
 * Shows a Baidu map with its built-in zoom buttons turned off in favour of the layout's
 * ZoomControlView, and labels the current position with its street address. initView runs in a
 * fixed order: title bar, then the map, then the intro overlay. initMap builds the map and then
 * starts reverseGeocode, which runs OrientationLocateTask on a new thread. GeoCodeCallback
 * receives the reverse-geocode result and either opens an InfoWindow at the `location` field or
 * shows a failure toast. The lifecycle methods pass pause, resume and destroy on to the MapView,
 * and onDestroy also releases the geocoder and the marker bitmap.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.ui.view.MapMarkerView;
import com.rendalin.lingtong.ui.view.TitleBarView;
import com.rendalin.lingtong.ui.view.ZoomControlView;
import com.rendalin.lingtong.util.DensityUtil;

@ContentView(R.layout.activity_orientation)
public class OrientationActivity extends BaseActivity {

	/**
	 * Implements both location and geocoder listener interfaces, but only the reverse-geocode
	 * result is handled; the location and forward-geocode callbacks do nothing.
	 */
	public class GeoCodeCallback implements BDLocationListener, OnGetGeoCoderResultListener {

		@Override
		public void onReceiveLocation(BDLocation arg0) {
			
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {
			
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// A null result or any error code other than NO_ERROR ends in the toast, so no stale
			// window is opened for a failed lookup.
			if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR){
				SpannableString spanString = new SpannableString(
						"喵小瞳正在"
								+ result.getAddress()+
						"附近守护您的爱车"
						);
				spanString.setSpan(new ForegroundColorSpan(R.color.black), 4, spanString.length()-8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				AbsoluteSizeSpan span = new AbsoluteSizeSpan(DensityUtil.dpToPx(OrientationActivity.this, 16.0F));
				spanString.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(span, spanString.length()-8, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(DensityUtil.dpToPx(OrientationActivity.this, 18.0F));
				spanString.setSpan(span2, 4, spanString.length()-8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The window's content is a MapMarkerView built from the plain address string,
				// created with the application context held in `context`.
				infoView = new MapMarkerView(context, result.getAddress());
				Bitmap curPosMarker = BitmapFactory.decodeResource(getResources(), R.drawable.icon_marker_blue);
				// The window is anchored at the `location` field, and its y offset is the negative
				// height of the blue marker bitmap plus 15 px, which lifts it above the marker
				// icon.
				infoWindow = new InfoWindow(infoView, location, -curPosMarker.getHeight()+15);
				baiduMap.showInfoWindow(infoWindow);
			}else{
				ToastUtil.showShort("抱歉，未能找到结果");
			}
		}
	}

	@ViewInject(R.id.title_orientation)
	private TitleBarView titleBar;
	
	@ViewInject(R.id.map_orientation)
	private FrameLayout mapContainer;
	
	MapView mapView;
	private BaiduMapOptions mapOptions;
	
	BaiduMap baiduMap;
	LatLng location;
	BitmapDescriptor markerIcon;
	
	@ViewInject(R.id.zoom_orientation_view)
	ZoomControlView zoomControl;
	/**
	 * Application context, set in initView; it is used to start OfflineMapActivity and to build
	 * the marker view, so neither holds on to this activity.
	 */
	private Context context;
	
	OrientationActivity.GeoCodeCallback geoCallback = new GeoCodeCallback();
	@ViewInject(R.id.rl_orientation_map_introduce)
	private RelativeLayout introLayout;
	boolean needIntro = true;
	/**
	 * Stays null unless set elsewhere, so onDestroy destroys it only when present.
	 */
	GeoCoder geoCoder = null;
	private InfoWindow infoWindow;
	private MapMarkerView infoView;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new OrientationHandler(this);
	
	@Override
	public void initView() {
		// Must be set before initMap, because the geocode callback that builds MapMarkerView
		// relies on it.
		context = this.getApplicationContext();
		initTitleBar();
		initMap();
		showIntroIfNeeded();
	}

	private void showIntroIfNeeded() {
		// The overlay shows while the stored preference is true; onClick clears that preference,
		// so after one dismissal the overlay stays hidden on later visits.
		if(PrefUtils.isMapIntroduce()){
			introLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initMap() {
		mapOptions = new BaiduMapOptions();
		mapOptions.zoomControlsEnabled(false);
		// The MapView is created in code rather than from the layout so the options can turn off
		// the built-in zoom controls before it is added to the FrameLayout.
		mapView = new MapView(this, mapOptions);
		mapContainer.addView(mapView);
		baiduMap = mapView.getMap();
		// The custom zoom control needs the BaiduMap before it can change the zoom level, so this
		// wiring must come after getMap.
		zoomControl.setBaiduMap(baiduMap);
		zoomControl.setZoomControlEventProcesser(new OrientationZoomListener(this));
		markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marker_blue);
		// Runs last, after baiduMap and markerIcon exist, because the result callback draws on the
		// map.
		reverseGeocode();
	}
	
	public void reverseGeocode(){
		
		new Thread(new OrientationLocateTask(this)).start();
	}
	
	private void initTitleBar() {
		// Falls back to a direct lookup when view injection has not filled the field.
		if(titleBar ==null){
			titleBar = (TitleBarView) findViewById(R.id.title_orientation);
		}
		titleBar.setImgLeftResource(R.drawable.back);
		titleBar.setTvLeftText(R.string.orientation);
		titleBar.setLyLeftOnclickListener(new OrientationCloseListener(this));
	}
	
	@OnClick({R.id.ib_orientation_offline,R.id.rl_orientation_map_introduce,
		R.id.iv_introduce_map, R.id.iv_introduce_content})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_orientation_offline:
			startActivity(new Intent(context, OfflineMapActivity.class));
			break;
		case R.id.rl_orientation_map_introduce:
		// Tapping the overlay or either of its two images dismisses the intro and stores the
		// choice.
		case R.id.iv_introduce_map:
		case R.id.iv_introduce_content:
			PrefUtils.setMapIntroduce(false);
			introLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		// The map is paused and resumed together with the activity, with its own call made before
		// the base class.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		if(geoCoder != null){
			geoCoder.destroy();
		}
		// The location layer is switched off before the MapView is destroyed, while baiduMap is
		// still usable.
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		// The marker bitmap created in initMap is recycled only if it was created.
		if(markerIcon != null){
			markerIcon.recycle();
		}
		super.onDestroy();
	}
	
}
