/*
 * Waiting screen for the user who started a live broadcast. It shows the nickname from the
 * "nickName" extra and loads the avatar for "userName" on a background thread via
 * LiveHeaderLoadTask; updateAvatar decodes the bytes left in avatarData. initView registers
 * LiveTelecastEndListener for PlainEvent. The cancel button and the back key both open a confirm
 * dialog, and releaseLive ends the telecast, stops the stream and finishes.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.model.BinaryBlock;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.PlainEvent;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.view.CircularImage;

/**
 * 直播发起方
 * 
 *
 */
@ContentView(R.layout.activity_start_livecast)
public class LiveTelecastActivity extends BaseActivity {
	@ViewInject(R.id.iv_livecast_header)
	private CircularImage avatarImage;
	@ViewInject(R.id.tv_livecast_user)
	private TextView nicknameText;
	
	/**
	 * Holds the raw image bytes that updateAvatar decodes.
	 */
	BinaryBlock avatarData;
	private Context appContext;

	@SuppressLint("HandlerLeak")
	Handler handler = new LiveTelecastHandler(this);

	static final int MSG_LIVE_CANCELLED = 15;
	/**
	 * Package-visible codes for messages posted to handler.
	 */
	static final int MSG_AVATAR_LOADED = 16;


	@Override
	public void initView() {
		appContext = this.getApplicationContext();
		showLiveInfo();
		subscribeLiveEvents();
	}
	
	/**直播信息*/
	private void showLiveInfo() {
		nicknameText.setText(getIntent().getStringExtra("nickName"));
		loadAvatar(getIntent().getStringExtra("userName"));
	}

	/**取消直播*/
	@OnClick({ R.id.btn_livecast_cancel })
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 取消
		case R.id.btn_livecast_cancel:
			confirmCancelLive();
			break;
		default:
			break;
		}
	}
	
	protected void updateAvatar() {
		// A null block or an empty payload falls back to the launcher icon.
		if (avatarData != null && avatarData.getPayload().length > 0) {
			Bitmap image = BitmapFactory.decodeByteArray(
					avatarData.getPayload(), 0, avatarData.getPayload().length);
			avatarImage.setImageBitmap(image);
		} else {
			avatarImage.setImageResource(R.drawable.ic_launcher);
		}
	}
	
	/**监听直播关闭事件**/
	private void subscribeLiveEvents() {
		// Registered for PlainEvent with this activity; the listener holds the reference.
		ServiceHub.getInstance().registerProcessor(PlainEvent.class, new LiveTelecastEndListener(this));
	}
	
	/**关闭事务监听，本地退出**/
	final void releaseLive() {
		// Ends the telecast and any stream the hub holds for this screen before finishing.
		ServiceHub centralServiceManager = ServiceHub.getInstance();
		// Both calls pass null instead of a result listener.
		centralServiceManager.cancelLiveTelecast(null);
		centralServiceManager.stopStream(null);
		finish();
	}


	/**获取头像*/
	private void loadAvatar(final String name) {
		// A new thread starts on each call. updateAvatar touches a view, so it must run on the
		// main thread, not on this one.
		new Thread(new LiveHeaderLoadTask(this, name)).start();
	}
	
	
	/**
	 * 确认取消直播
	 */
	private void confirmCancelLive() {
		DialogHelper.showConfirmWithContext(appContext, "提示", "是否取消直播", "确认",
				new LiveExitDialogListener(this), "取消",
				new LiveDismissDialogListener(this));
	}

	/**
	 * 监听返回健
	 * 
	 * @param event 事件对象
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Only the back key's ACTION_DOWN counts.
		boolean interestedKey = ((keyCode == KeyEvent.KEYCODE_BACK) && event
				.getAction() == KeyEvent.ACTION_DOWN);

		// A back press is not passed to super; it only opens the confirm dialog, and only while
		// the activity is not finishing. Every other key event goes to super.
		if (interestedKey) {
			if (!isFinishing()) {
				confirmCancelLive();
			}
		} else {
			return super.dispatchKeyEvent(event);
		}
		// Returns false even when the back press was taken here.
		return false;
	}

}
