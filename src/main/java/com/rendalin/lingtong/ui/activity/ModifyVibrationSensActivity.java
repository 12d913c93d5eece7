/*
 * Vibration-sensitivity screen with high, medium and low options. initView marks the option
 * matching the Priority passed as the "vibrationSens" serializable extra. Tapping an option calls
 * ServiceHub.setVibrationSensitivity with the chosen Priority and a VibrationSensResultListener
 * bound to this activity. postMessage and the MSG_SUCCESS and MSG_FAILURE codes are
 * package-visible, so classes in this package can route a code and payload through the handler.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.PriorityConfig;
import com.rendalin.lingtong.service.config.PriorityConfig.Priority;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.view.TitleBarView;

/**
 * 震动灵敏度
 * 
 * 
 */
@ContentView(R.layout.activity_vibration_sens)
public class ModifyVibrationSensActivity extends BaseActivity
{
	@ViewInject(R.id.title_vibration_sene)
	private TitleBarView titleBar;

	@ViewInject(R.id.check_sens_high)
	private TextView highCheck;
	@ViewInject(R.id.check_sens_mid)
	private TextView midCheck;
	@ViewInject(R.id.check_sens_low)
	private TextView lowCheck;

	@SuppressLint("HandlerLeak")
	private Handler handler = new VibrationSensHandler(this);

	static final int MSG_SUCCESS = 1000;
	static final int MSG_FAILURE = 1001;

	@OnClick({ R.id.tv_sens_high, R.id.tv_sens_mid, R.id.tv_sens_low })
	public void onClick(View view)
	{
		// The tappable rows use tv_ ids while the marks use check_ ids; an unrecognised id does
		// nothing.
		switch (view.getId())
		{
		case R.id.tv_sens_high:
			setVibrationSens(Priority.HIGH);
			break;
		case R.id.tv_sens_mid:
			setVibrationSens(Priority.MEDIUM);
			break;

		case R.id.tv_sens_low:
			setVibrationSens(Priority.LOW);
			break;
		default:
			break;
		}
	}

	/**
	 * Only sends the request; the marks are not moved here.
	 */
	private void setVibrationSens(Priority priority)
	{
		ServiceHub.getInstance().setVibrationSensitivity(priority,
				new VibrationSensResultListener(this));
	}

	@Override
	public void initView()
	{
		setupTitleBar();

		// If the extra is missing the cast yields null and all three marks are hidden; a
		// Serializable of another type throws ClassCastException.
		updateSensView((Priority) getIntent().getSerializableExtra(
				"vibrationSens"));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void updateSensView(Priority priority)
	{
		// All three are set on each call, so exactly one mark, or none for null, stays visible.
		highCheck.setVisibility(priority == PriorityConfig.Priority.HIGH ? View.VISIBLE : View.GONE);
		midCheck.setVisibility(priority == PriorityConfig.Priority.MEDIUM ? View.VISIBLE : View.GONE);
		lowCheck.setVisibility(priority == PriorityConfig.Priority.LOW ? View.VISIBLE : View.GONE);
	}

	private void setupTitleBar()
	{
		titleBar.setTvLeftText(getResources().getString(R.string.vibration_sens));
		titleBar.setImgLeftResource(R.drawable.back);
		titleBar.setLyLeftOnclickListener(new VibrationSensCloseListener(this));
	}

	void postMessage(int what, Object obj)
	{
		// obtainMessage returns a pooled Message already targeted at this handler, so sendToTarget
		// queues it on the handler's looper.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}

}
