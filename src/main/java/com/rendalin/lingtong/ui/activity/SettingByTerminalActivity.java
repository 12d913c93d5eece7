/*
 * Terminal settings screen: shows the bound terminal's parameters and sends changes back through
 * ServiceHub. Each onResume asks for the parameters with a TerminalParamCallback, and until
 * terminalInfo holds them every click row only shows a waiting toast. Rows open editor activities,
 * three of them for a result that onActivityResult writes straight into the matching text. Several
 * actions first ask Conditions whether they are allowed and toast its reason otherwise. Service
 * outcomes come back as messages to handler, sent through sendMessage.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.condition.ConditionResult;
import com.rendalin.lingtong.service.condition.Conditions;
import com.rendalin.lingtong.service.config.PriorityConfig;
import com.rendalin.lingtong.service.config.TimeRequest;
import com.rendalin.lingtong.service.config.VideoRequest;
import com.rendalin.lingtong.service.result.DeviceStatus;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.ui.view.NumSeekbar;
import com.rendalin.lingtong.ui.view.SwitchView;
import com.rendalin.lingtong.ui.view.TitleBarView;

@ContentView(R.layout.activity_setting_by_terminal)
public class SettingByTerminalActivity extends BaseActivity {

	@ViewInject(R.id.title_terminal)
	private TitleBarView titleBar;
	@ViewInject(R.id.seekBar_terminal)
	NumSeekbar vibrationSeek;
	@ViewInject(R.id.tv_terminal_nickname)
	TextView nicknameText;

	@ViewInject(R.id.tv_terminal_quality)
	private TextView qualityText;
	@ViewInject(R.id.tv_vibration_sens)
	TextView vibrationText;
	@ViewInject(R.id.tv_terminal_duration)
	TextView durationText;
	@ViewInject(R.id.tv_terminal_sleep)
	TextView sleepText;
	@ViewInject(R.id.switch_setting_rec_audio)
	SwitchView recAudioSwitch;
	@ViewInject(R.id.switch_setting_remote_snap)
	SwitchView remoteSnapSwitch;
	@ViewInject(R.id.switch_setting_remote_connect)
	SwitchView remoteConnectSwitch;
	ServiceHub serviceManager;
	DeviceStatus terminalInfo;

	@OnClick({ R.id.ly_terminal_nickname, R.id.ly_terminal_password, R.id.ly_vibration_sens, R.id.rl_terminal_shooting_time,
			R.id.rl_terminal_sleep, R.id.rl_terminal_quality, R.id.ly_terminal_control, R.id.ly_snyc_term, R.id.ly_format_tfcard })
	public void onClick(View view) {
		// terminalInfo is filled only once the parameter query answers; every row below reads it,
		// so clicks before that show a waiting toast instead.
		if (terminalInfo == null) {
			ToastUtil.showShort(getResources().getString(R.string.getting_term_info));
			return;
		}
		switch (view.getId()) {
			case R.id.ly_terminal_nickname:
				com.umeng.analytics.MobclickAgent.onEvent(this, "ModifyWifiName");
				Intent intent = new Intent(this, UpdateByTerminalNickNameActivity.class);
				// The current name goes out as the nickName extra; the edited one comes back in
				// onActivityResult under REQUEST_NICKNAME.
				intent.putExtra("nickName", terminalInfo.getTermName());
				startActivityForResult(intent, REQUEST_NICKNAME);
				break;
			case R.id.ly_terminal_password:
				com.umeng.analytics.MobclickAgent.onEvent(this, "ModifyWifiPassword");
				Intent wifiPasswordIntent = new Intent(this, ModifyWIFIPasswdActivity.class);
				startActivity(wifiPasswordIntent);
				break;

			case R.id.rl_terminal_shooting_time:
				// 友盟
				com.umeng.analytics.MobclickAgent.onEvent(this, "ModifySnapTime");
				// Shooting time is divided by 60 with long division and sent as a long extra, e.g.
				// 600 becomes 10 and 150 becomes 2 because the remainder is dropped.
				Intent intent3 = new Intent(this, ModifyShootingTimeActivity.class).putExtra("shootingTime", terminalInfo.getShootingTime() / 60L);
				startActivityForResult(intent3, REQUEST_SHOOTING_TIME);
				break;

			case R.id.rl_terminal_sleep:
				// 友盟
				com.umeng.analytics.MobclickAgent.onEvent(this, "ModifySleepTime");
				startActivityForResult(new Intent(this, ModifySleepTimeActivity.class).putExtra("sleepTime", terminalInfo.getSleepTime()),
						REQUEST_SLEEP_TIME);
				break;

			case R.id.rl_terminal_quality:
				startActivity(new Intent(this, ModifyVideoQualityActivity.class));
				break;

			case R.id.ly_terminal_control:
				// The pairing dialog is shown before matchRcWait starts waiting; the outcome goes
				// to TerminalMatchCallback.
				DialogHelper.showPairingDialog(this);
				serviceManager.matchRcWait(new TerminalMatchCallback(this));
				break;

			case R.id.ly_snyc_term:

				syncTerminalTime();
				break;

			case R.id.ly_format_tfcard:
				ConditionResult result = Conditions.getInstance().serverOfflineCompatible4Result();
				// Formatting is offered only when the check allows it; otherwise the reason is
				// toasted and no dialog opens.
				if (result == null || !result.isAllowed()) {
					ToastUtil.showShort(result.getReason());
					return;
				}
				// The card is formatted only after confirmation, through
				// TerminalResetDialogOkListener.
				DialogHelper.showConfirmWithContext(SettingByTerminalActivity.this, getResources().getString(R.string.warning_hint), getResources()
						.getString(R.string.format_tfcard_warn), getResources().getString(R.string.ensure_hint), new TerminalResetDialogOkListener(this),
						getResources().getString(R.string.cancel), cancelListener);
				break;
			case R.id.ly_vibration_sens:
				openVibrationSettings();
				break;
		}

	}

	private void openVibrationSettings() {
		// Gated by its own condition check; the current sensitivity is passed along so the editor
		// opens on it.
		ConditionResult result = Conditions.getInstance().serverOfflineCompatible5Result();
		if (result == null || !result.isAllowed()) {
			ToastUtil.showShort(result.getReason());
			return;
		}
		Intent i = new Intent(this, ModifyVibrationSensActivity.class);
		i.putExtra("vibrationSens", terminalInfo.getVibrationSensitivity());
		startActivity(i);

	}

	final void formatTfCard() {
		// The progress dialog comes up before the request; the format call is given TIMEOUT_MS and
		// reports to TerminalFormatCallback.
		showProgressDialog(getResources().getString(R.string.format_tfcard_hint), false);
		serviceManager.formatTfCard(TIMEOUT_MS, new TerminalFormatCallback(this));
	}

	private void syncTerminalTime() {

		ConditionResult result = Conditions.getInstance().compatibleLevel2Result();
		if (result == null || !result.isAllowed()) {
			ToastUtil.showShort(result.getReason());
			return;
		}
		com.umeng.analytics.MobclickAgent.onEvent(this, "SyncTermTime");

		// The request is sent as constructed, with no fields set here.
		TimeRequest request = new TimeRequest();
		serviceManager.syncTime(request, new TerminalTimeSyncCallback(this));

	}

	/**
	 * Request codes are matched in onActivityResult and message codes by handler, two separate
	 * channels, so REQUEST_SLEEP_TIME and MSG_REC_AUDIO_FAILED sharing 1006 do not clash; codes
	 * within one channel must stay distinct.
	 */
	private final int REQUEST_NICKNAME = 1000;
	private final int REQUEST_SHOOTING_TIME = 1001;
	private final int REQUEST_SLEEP_TIME = 1006;
	static final int MSG_PARAMS_LOADED = 1002;
	static final int MSG_VIBRATION_OK = 1003;
	static final int MSG_VIBRATION_FAILED = 1004;
	static final int MSG_SHOW_TEXT = 1005;
	static final int MSG_REC_AUDIO_FAILED = 1006;
	static final int MSG_REC_AUDIO_OK = 1007;
	static final int MSG_REMOTE_SNAP_OK = 1008;
	static final int MSG_REMOTE_SNAP_FAILED = 1009;
	static final int MSG_REMOTE_FAILED = 1010;
	static final int MSG_REMOTE_CONNECT_OK = 1011;
	static final int MSG_REMOTE_CONNECT_FAILED = 1012;
	static final int MSG_VOICE_FAILED = 1013;
	static final int MSG_FORMAT_DONE = 1014;
	/**
	 * 60 * 1000 = 60000 milliseconds, one minute, used as the format timeout.
	 */
	private final long TIMEOUT_MS = 60 * 1000;

	@SuppressLint("HandlerLeak")
	Handler handler = new TerminalMessageHandler(this);

	// Maps a vibration sensitivity level to its display text.
	String vibrationLevelText(PriorityConfig.Priority level) {
		// A level not matched below returns the empty string.
		String text = "";
		switch (level) {
		case MEDIUM:
			text = getResources().getString(R.string.vibration_sens_mid);
			break;
		case HIGH:
			text = getResources().getString(R.string.vibration_sens_high);
			break;
		case LOW:
			text = getResources().getString(R.string.vibration_sens_low);
			break;
		}
		return text;
	}

	@Override
	public void initView() {
		serviceManager = ServiceHub.getInstance();
		initTitleBar();
		initSwitches();
	}

	private void initSwitches() {
		vibrationSeek.setOnSeekBarChangeListener(new TerminalSeekBarListener(this));
		// Each switch is set to off before its listener is attached, so if setSwitchStatus
		// notifies a listener, this initial state reaches none of them.
		recAudioSwitch.setSwitchStatus(false);
		recAudioSwitch.setOnSwitchChangeListener(new TerminalFirstSwitchListener(this));
		remoteSnapSwitch.setSwitchStatus(false);
		remoteSnapSwitch.setOnSwitchChangeListener(new TerminalSecondSwitchListener(this));
		remoteConnectSwitch.setSwitchStatus(false);
		remoteConnectSwitch.setOnSwitchChangeListener(new TerminalThirdSwitchListener(this));

	}

	protected void setRemoteVoice(boolean checked) {
		// On refusal the reason is toasted and MSG_VOICE_FAILED follows 1000 ms later; otherwise
		// getSettings is called with the requested state and TerminalRemoteConnectCallback.
		ConditionResult result = Conditions.getInstance().compatibleLevel3Result();
		if (result == null || !result.isAllowed()) {
			ToastUtil.showShort(result.getReason());
			handler.sendEmptyMessageDelayed(MSG_VOICE_FAILED, 1000);
			return;
		}
		com.umeng.analytics.MobclickAgent.onEvent(this, "ModifyRemoteVoice");

		serviceManager.getSettings(checked, new TerminalRemoteConnectCallback(this));

	}

	protected void setRemoteControl(boolean checked) {
		// Same pattern with the level-1 check: refusal posts MSG_REMOTE_FAILED after 1000 ms,
		// success calls setSwitch with the requested state and TerminalSnapModeCallback.
		ConditionResult result = Conditions.getInstance().compatibleLevel1Result();
		if (result == null || !result.isAllowed()) {
			handler.sendEmptyMessageDelayed(MSG_REMOTE_FAILED, 1000);
			ToastUtil.showShort(result.getReason());
			return;
		}
		com.umeng.analytics.MobclickAgent.onEvent(SettingByTerminalActivity.this, "ModifyRemote");

		serviceManager.setSwitch(checked, new TerminalSnapModeCallback(this));

	}

	/**
	 * Unlike the remote voice and remote control paths, this one runs no Conditions check before
	 * sending the VideoRequest.
	 */
	final void setRecAudio(boolean checked) {
		com.umeng.analytics.MobclickAgent.onEvent(SettingByTerminalActivity.this, "ModifyREC");

		VideoRequest request = new VideoRequest();
		request.setEnabled(checked);
		serviceManager.getVideoState(request, new TerminalVideoModeCallback(this));

	}

	private void initTitleBar() {
		titleBar.setImgLeftResource(R.drawable.back);
		titleBar.setTvLeftText(getResources().getString(R.string.term_management));
		titleBar.setLyLeftOnclickListener(new TerminalFinishClickListener(this));
	}

	void sendMessage(int msgType, Object data) {
		// obtainMessage returns a pooled Message already targeted at handler, so sendToTarget
		// queues it there.
		Message msg = handler.obtainMessage();
		msg.what = msgType;
		msg.obj = data;
		msg.sendToTarget();
	}

	private void requestTerminalInfo() {

		serviceManager.queryTermParam(new TerminalParamCallback(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asking again on every resume reloads values that the editor activities may have changed.
		requestTerminalInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only confirmed results update the texts; for these codes data is read without a null
		// check, so the editors must return an intent.
		if (resultCode == RESULT_OK) {
			String newStatus = "";
			switch (requestCode) {
			case REQUEST_NICKNAME:
				nicknameText.setText(data.getStringExtra("nickname"));
				break;
			case REQUEST_SHOOTING_TIME:
				// The shooting time comes back in minutes as an int, and the minute unit is
				// appended here, as the parameters show it.
				durationText.setText(data.getIntExtra("shootingTime", 0) + getResources().getString(R.string.minute));
				break;
			case REQUEST_SLEEP_TIME:
				// Sleep time comes back as a string extra and the minute unit is appended, e.g.
				// "30" shows as 30 followed by the minute text.
				newStatus = data.getStringExtra("sleepTime");
				sleepText.setText(newStatus + getResources().getString(R.string.minute));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Built with the activity, so it exists before the format confirmation dialog uses it.
	 */
	private DialogInterface.OnClickListener cancelListener = new TerminalResetDialogCancelListener(this);

}
