/*
 * Account settings screen: shows the logged-in user's profile, the push and live-invitation
 * switches and the local record cache size, and opens an editor activity for each profile field.
 * refreshUserInfo runs on every onResume, so values changed in those editors show on return. The
 * head row starts PhotoActivity for a result; onActivityResult then reads the image at
 * ImageFileUtils.getCurrentFilePath and uploads it through ServiceHub with a HomeModifyCallback.
 * Outcomes are reported as messages to messageHandler through sendMessage or sendMessageDelayed.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.model.BinaryBlock;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.LocationRequest;
import com.rendalin.lingtong.service.share.RecordFileManager;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.util.CommonUtils;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.util.image.ImageFileUtils;
import com.rendalin.lingtong.ui.view.CircularImage;
import com.rendalin.lingtong.ui.view.SwitchView;
import com.rendalin.lingtong.ui.view.TitleBarView;
import com.rendalin.lingtong.util.FileUtils;

import java.io.File;

@ContentView(R.layout.activity_setting_by_home)
public class SettingByHomeActivity extends BaseActivity {

	@ViewInject(R.id.title_home)
	private TitleBarView titleBar;
	@ViewInject(R.id.img_home_head)
	private CircularImage avatarImage;
	@ViewInject(R.id.tv_home_nickname)
	private TextView nicknameText;
	@ViewInject(R.id.tv_home_phone)
	private TextView phoneText;
	@ViewInject(R.id.tv_home_sex)
	private TextView sexText;
	@ViewInject(R.id.tv_home_cache_size)
	TextView cacheSizeText;

	@ViewInject(R.id.switch_setting_msg)
	SwitchView msgSwitch;
	@ViewInject(R.id.switch_setting_live)
	SwitchView liveSwitch;

	private UserInfo userInfo;
	private ServiceHub serviceManager;

	/**
	 * Request code for the photo picker; onActivityResult acts only on this code.
	 */
	private static final int REQUEST_PICK_HEAD = 1;

	/**
	 * What codes for messageHandler, which must stay distinct from one another; MSG_HEAD_ERROR is
	 * the one this class posts itself when the picked image cannot be read.
	 */
	static final int MSG_MSG_SWITCH_FAILED = 10000;
	static final int MSG_LIVE_SWITCH_FAILED = 10002;
	static final int MSG_SWITCH_TOAST = 10001;
	static final int MSG_HEAD_SET = 10003;
	static final int MSG_HEAD_ERROR = 10004;
	private Intent pickIntent;
	Message message;

	/**
	 * xUtils routes every id listed here to this method, so a new row needs both an entry in this
	 * list and a case below.
	 */
	@OnClick({ R.id.ly_home_head, R.id.ly_home_nickname, R.id.ly_home_sex, R.id.ly_home_passwd, R.id.ly_home_chear_cache })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ly_home_head:
				// 友盟
				com.umeng.analytics.MobclickAgent.onEvent(this, "ModifyHeader");
				pickIntent = new Intent(this, PhotoActivity.class);
				startActivityForResult(pickIntent, REQUEST_PICK_HEAD);
				break;
			case R.id.ly_home_nickname:
				// 友盟
				com.umeng.analytics.MobclickAgent.onEvent(this, "ModifyNickName");
				Intent intent = new Intent(this, UpdateByNickNameActivity.class);

				startActivity(intent);
				break;
			case R.id.ly_home_sex:
				// 友盟
				com.umeng.analytics.MobclickAgent.onEvent(this, "ModifySex");
				startActivity(new Intent(this, UpdateBySexActivity.class));
				break;

			case R.id.ly_home_passwd:
				// 友盟
				com.umeng.analytics.MobclickAgent.onEvent(this, "ModifyPassword");
				startActivity(new Intent(this, UpdateByPasswdActivity.class));
				break;

			case R.id.ly_home_chear_cache:
				// Clearing does not start here: the dialog hands the choice to
				// HomeClearDialogOkListener or HomeClearDialogCancelListener.
				DialogHelper.showConfirmWithContext(this, getResources().getString(R.string.warning_hint), getResources().getString(
						R.string.clear_local_cache_hint), getResources().getString(R.string.affirm), new HomeClearDialogOkListener(
						this), getResources().getString(R.string.cancel), new HomeClearDialogCancelListener(this));
				break;

			default:
				break;
		}

	}

	protected void clearCache() {
		// The progress text is shown first; runOnUiThread runs ClearCacheTask at once when already
		// on the main thread and posts it otherwise.
		showProgress(getResources().getString(R.string.clearing_hint), this);
		runOnUiThread(new ClearCacheTask(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUserInfo();
	}

	void sendMessage(int msgType, Object obj) {
		// obtainMessage takes a pooled Message already targeted at messageHandler, so sendToTarget
		// queues it there.
		Message newMsg = messageHandler.obtainMessage();
		newMsg.what = msgType;
		newMsg.obj = obj;
		newMsg.sendToTarget();
	}

	void sendMessageDelayed(int msgType, Object obj, long delay) {
		Message newMsg = messageHandler.obtainMessage();
		newMsg.what = msgType;
		newMsg.obj = obj;
		// The delay is in milliseconds, counted from the moment of the call.
		messageHandler.sendMessageDelayed(newMsg, delay);
	}

	@SuppressLint("HandlerLeak")
	Handler messageHandler = new HomeMessageHandler(this);

	@Override
	public void initView() {
		serviceManager = ServiceHub.getInstance();
		initTitleBar();
		initSwitches();

	}

	private void initSwitches() {
		msgSwitch.setOnSwitchChangeListener(new HomeMessageSwitchListener(this));
		liveSwitch.setOnSwitchChangeListener(new HomeLiveSwitchListener(this));
	}

	final void refreshUserInfo() {
		// The session is read again on every call; a null session marks a visitor, and then only
		// the phone and nickname rows are filled, both with the visitor hint.
		userInfo = serviceManager.getLoginSession();
		if (userInfo == null) {

			phoneText.setText(getResources().getString(R.string.visitor_loging_hint) + "\t");
			nicknameText.setText(getResources().getString(R.string.visitor_loging_hint) + "\t");
		} else {
			phoneText.setText(userInfo.getAccount());
			nicknameText.setText(userInfo.getNickname());
			// A gender value not listed here leaves the sex row showing its previous text.
			switch (userInfo.getGender()) {
				case FEMALE:
					sexText.setText(getResources().getString(R.string.female_hint) + "\t");
					break;
				case MALE:
					sexText.setText(getResources().getString(R.string.male_hint) + "\t");
					break;
				case SECRET:
					sexText.setText(getResources().getString(R.string.secret_hint) + "\t");
					break;

			}

			File portraitFile = userInfo.getPortraitFile();
			Bitmap portrait = null;
			// The avatar falls back to the default drawable when there is no portrait file or when
			// decodeFile cannot decode it and returns null.
			if (portraitFile != null && portraitFile.exists()) {
				portrait = BitmapFactory.decodeFile(portraitFile.getAbsolutePath());
			}

			if (portrait != null) {
				avatarImage.setImageBitmap(portrait);
			} else {
				avatarImage.setImageResource(R.drawable.defult_head);
			}
			msgSwitch.setSwitchStatus(userInfo.isRecvPushMessage());
			liveSwitch.setSwitchStatus(userInfo.isRecvLiveInvitation());
			long size = RecordFileManager.getInstance().getStorageUsage();
			// A usage of 0 leaves the cache row blank instead of showing a zero size.
			cacheSizeText.setText(size == 0 ? "" : CommonUtils.formatByteSize((int) size));

		}

	}

	private void initTitleBar() {
		titleBar.setImgLeftResource(R.drawable.back);
		titleBar.setTvLeftText(getResources().getString(R.string.user_manager_hint));
		titleBar.setLyLeftOnclickListener(new HomeFinishClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			case REQUEST_PICK_HEAD:
				// A cancelled picker changes nothing; the progress text appears before the file is
				// read.
				if (resultCode == RESULT_OK) {
					showProgress(getResources().getString(R.string.modifying_head_hint), this);
					BinaryBlock bb = FileUtils.readDataFromFile(ImageFileUtils.getCurrentFilePath());
					// With no readable image the error message is posted and break skips the
					// upload.
					if (bb == null) {
						sendMessage(MSG_HEAD_ERROR, null);
						break;
					}
					// The portrait bytes travel in a LocationRequest through setLocation, and the
					// upload result goes to HomeModifyCallback.
					LocationRequest msg = new LocationRequest();
					msg.setLocation(bb);
					ServiceHub.getInstance().uploadPortrait(msg, new HomeModifyCallback(this));
				}
				break;

			default:
				break;
		}

	}

}
