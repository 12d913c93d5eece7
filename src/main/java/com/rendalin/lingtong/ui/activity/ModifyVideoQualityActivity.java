/*
 * Video-quality screen offering 720 and 1080 rows. initView caches the ServiceHub singleton, sets
 * the marks and sets up the title bar, and onResume refreshes currentQuality from queryTermParam
 * each time the screen resumes. Tapping either row starts a thread running VideoQualityUpdater
 * with this activity and the tapped view.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.result.DeviceStatus;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.view.TitleBarView;

/**
 * 视频清晰度
 * 
 * 
 */
@ContentView(R.layout.activity_modify_video_quality)
public class ModifyVideoQualityActivity extends BaseActivity
{
	@ViewInject(R.id.title_video_quality)
	TitleBarView titleBar;

	@ViewInject(R.id.txt_720)
	TextView text720;

	@ViewInject(R.id.txt_1080)
	TextView text1080;

	@ViewInject(R.id.rl_720)
	RelativeLayout layout720;

	@ViewInject(R.id.rl_1080)
	RelativeLayout layout1080;

	private ServiceHub deviceService;

	/**
	 * Holds the latest queryTermParam result; null until the first onResume.
	 */
	DeviceStatus currentQuality;

	@SuppressLint("HandlerLeak")
	Handler handler = new VideoQualityHandler(this);

	@OnClick({ R.id.rl_720, R.id.rl_1080 })
	public void onClick(View v)
	{
		// The update runs off the main thread; VideoQualityUpdater receives the activity and the
		// clicked view.
		new Thread(new VideoQualityUpdater(this, v)).start();
	}

	@Override
	public void initView()
	{
		deviceService = ServiceHub.getInstance();
		updateQualityViews();
		setupTitleBar();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Called on the main thread each time the activity resumes.
		currentQuality = deviceService.queryTermParam();
	}

	private void updateQualityViews()
	{
		// The 1080 mark is shown and the 720 mark hidden.
		text720.setVisibility(View.GONE);
		text1080.setVisibility(View.VISIBLE);
	}

	private void setupTitleBar()
	{
		titleBar.setTvLeftText("视频质量");
		titleBar.setImgLeftResource(R.drawable.back);
		titleBar.setLyLeftOnclickListener(new VideoQualityCloseListener(this));
	}
}
