/*
 * Offline-map screen with a two-tab segment control over a fragment container. initView creates
 * one MKOfflineMap, sets up the title and tabs, then adds an UnDownloadMapFragment and passes it
 * the map through the OfflineMapListener callback. onAttachFragment sets callback to each attached
 * fragment that implements the interface, so callback follows the latest such attachment.
 * hideFragment hides whichever of the two fragment fields are non-null within a transaction the
 * caller supplies.
 */
package com.rendalin.lingtong.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.OfflineMapListener;
import com.rendalin.lingtong.ui.fragment.DownloadCompleteMapFragment;
import com.rendalin.lingtong.ui.fragment.UnDownloadMapFragment;
import com.rendalin.lingtong.ui.view.TitleBarView;
import com.rendalin.lingtong.ui.view.UISegmentControl;

/**
 * 离线地图UI
 * 
 */

@ContentView(R.layout.activity_offline_map)
public class OfflineMapActivity extends BaseActivity implements
		OfflineMapListener {
	@ViewInject(R.id.title_main)
	private TitleBarView titleBar;

	@ViewInject(R.id.segment_offline)
	UISegmentControl segmentControl; // 分组按钮

	DownloadCompleteMapFragment downloadedFragment;
	UnDownloadMapFragment undownloadedFragment;

	FragmentManager fragmentManager;
	FragmentTransaction transaction;

	/**
	 * Created in initView and handed to the first fragment through onOfflineMapUpdate.
	 */
	MKOfflineMap offlineMap;
	OfflineMapListener callback;

	@Override
	public void initView() {

		// Must exist before showInitialFragment, which passes it on.
		offlineMap = new MKOfflineMap();
		setupTitleBar();
		setupSegmentControl();
		showInitialFragment();
	}

	/**
	 * 初始化标题
	 */
	private void setupTitleBar() {
		titleBar.setImgLeftResource(R.drawable.back);
		titleBar.setTvLeftText("离线地图");
		titleBar.setLyLeftOnclickListener(new OfflineMapCloseListener(this));
	}

	/**
	 * 初始化要显示的碎片
	 */
	private void showInitialFragment() {
		// 创建一个新的fragment
		undownloadedFragment = new UnDownloadMapFragment();
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
			// commit schedules the add rather than running it at once, so the call below reaches
			// the fragment object directly before it is attached.
			transaction.add(R.id.content_offline,
						undownloadedFragment, "unDownloadMapFragment").commit();

		try {
			callback = undownloadedFragment;
		} catch (Exception e) {
		}
		// callback here is the fragment set just above.
		callback.onOfflineMapUpdate(offlineMap);
	}

	/**
	 * 隐藏显示的fragment
	 */
	void hideFragment(FragmentTransaction transaction) {
		// Null checks let this run before either fragment exists; downloadedFragment is not
		// created in this class.
		if (undownloadedFragment != null)
			transaction.hide(undownloadedFragment);
		if (downloadedFragment != null)
			transaction.hide(downloadedFragment);
	}

	/**
	 * 初始化分组按钮
	 */
	private void setupSegmentControl() {
		segmentControl.setLeftRightText("城市列表", "下载管理");
		// Left tab starts disabled and right tab enabled.
		segmentControl.getBtnLeft().setEnabled(false);
		segmentControl.getBtnRight().setEnabled(true);
		segmentControl.getBtnLeft().setOnClickListener(
				new OfflineMapLeftTabListener(this));
		segmentControl.getBtnRight().setOnClickListener(
				new OfflineMapRightTabListener(this));
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			// A fragment that does not implement OfflineMapListener throws ClassCastException
			// here, which is caught, leaving callback unchanged.
			callback = (OfflineMapListener) fragment;
		} catch (Exception e) {
		}
		super.onAttachFragment(fragment);
	}

	@Override
	public void onOfflineMapUpdate(MKOfflineMap offlineMap) {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
