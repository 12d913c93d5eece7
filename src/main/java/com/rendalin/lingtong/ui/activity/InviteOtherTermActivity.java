/*
 * Lets the user start a live broadcast with another user. The user types a phone number or picks a
 * contact, and submit sends a SessionRequest through ServiceHub, with InviteResultCallback
 * receiving the result. The contacts picker uses request code 1, and its result fills the input
 * box. The history list is shown only when inviteRecords holds entries at initView, and clearing
 * it first asks for confirmation. sendMessage lets the listener and callback classes post typed
 * messages, with payloads, to handler.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.database.ContactUtils;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.call.CallRecord;
import com.rendalin.lingtong.service.config.SessionRequest;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.adapter.LiveAdapter;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.view.TitleBarView;

import java.util.List;

/**
 * 邀请远程用户
 * 
 *
 */
@ContentView(R.layout.activity_invite_other)
public class InviteOtherTermActivity extends BaseActivity {
	@ViewInject(R.id.title_nickname)
	private TitleBarView titleBar;
	// 输入框
	@ViewInject(R.id.et_dialog_invites)
	EditText phoneInput;
	// 历史布局
	@ViewInject(R.id.ly_invites_history)
	LinearLayout historyLayout;
	// 历史联系人列表
	@ViewInject(R.id.lv_invites_history)
	private ListView historyList;
	// 邀请历史
	List<CallRecord> inviteRecords;
	// 通话历史适配器
	LiveAdapter historyAdapter;
	
	private Context appContext;
	private Intent pickIntent;
	@SuppressLint("HandlerLeak")
	Handler handler = new InviteOtherTermMessageHandler(this);

	// 消息类型定义
	static final int MSG_HISTORY_CLEARED = 100;
	private static final int MSG_SHOW_PROGRESS = 4;
	private static final int MSG_HIDE_PROGRESS = 5;
	/**
	 * Package-visible so the callback and listener classes can post the send lifecycle to handler.
	 */
	static final int MSG_SEND_START = 6;
	static final int MSG_SEND_SUCCESS = 7;
	static final int MSG_SEND_FAIL = 8;
	private static final int MSG_HISTORY_REFRESH = 10;
	private static final int MSG_LIST_UPDATE = 12;
	private static final int MSG_INVITE_DONE = 13;
	private static final int MSG_ERROR = 14;
	private static final int MSG_TIMEOUT = 15;
	private static final int MSG_NONE = 0;
	private static final int MSG_FIRST = 1;
	private static final int MSG_SECOND = 2;
	private static final int MSG_THIRD = 3;
	
	@OnClick({ R.id.img_dialog_invites_contacts, R.id.btn_dialog_invites_cancel,
		R.id.btn_dialog_invites_submit, R.id.tv_invite_clear })
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 通讯录
		case R.id.img_dialog_invites_contacts:
			pickIntent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Request code 1 must match the only case in onActivityResult.
			startActivityForResult(pickIntent, 1);
			break;
			// 清空历史
		case R.id.tv_invite_clear:
			// Nothing is cleared here: confirm runs InviteOtherTermClearDialogListener, and cancel
			// runs the dismiss listener.
			DialogHelper.showConfirmWithContext(appContext, "提示", "是否确认删除", "确认", 
					new InviteOtherTermClearDialogListener(this), 
					"取消", new InviteOtherTermDialogDismissListener(this));
			break;
			// 邀请
		case R.id.btn_dialog_invites_submit:
			// The text is sent as typed, with no checking in this class.
			sendInvite(phoneInput.getText().toString());
			break;
		// 取消邀请
		case R.id.btn_dialog_invites_cancel:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Message.obtain takes a pooled message; what and obj carry the type and payload to handler.
	 */
	void sendMessage(int type, Object obj) {
		Message msg = Message.obtain();
		msg.what = type;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	
	@Override
	public void initView() {
		// Stored for the adapter and the confirm dialog, which are created after this point.
		appContext = this.getApplicationContext();
		setupTitleBar();
		setupHistoryList();
	}

	/**初始化历史*/
	private void setupHistoryList() {
		// When inviteRecords is null or empty, the whole history section is hidden and no adapter
		// or click listener is set.
		if (inviteRecords != null && inviteRecords.size() != 0) {
			// The adapter is handed the same handler the activity uses.
			historyAdapter = new LiveAdapter(appContext, handler, inviteRecords);
			historyList.setAdapter(historyAdapter);
			historyList.setOnItemClickListener(new InviteOtherTermItemClickListener(this));
		} else {
			historyLayout.setVisibility(View.GONE);
		}
	}

	/**初始化标题栏*/
	private void setupTitleBar() {
		titleBar.setTvLeftText("发起直播");
		titleBar.setImgLeftResource(R.drawable.back);
		titleBar.setLyLeftOnclickListener(new InviteOtherTermCloseClickListener(this));
	}
	
	/**发送直播请求*/
	private void sendInvite(String phoneNum) {
		// MSG_SEND_START is queued before the request goes out.
		handler.sendEmptyMessage(MSG_SEND_START);
		ServiceHub centralServiceManager = ServiceHub.getInstance();
		SessionRequest sessionRequest = new SessionRequest();
		sessionRequest.setAccount(phoneNum);
		centralServiceManager.startLiveTelecast(sessionRequest, new InviteResultCallback(this));
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// A cancelled pick sends nothing back, and the input is left unchanged.
			if (resultCode == Activity.RESULT_OK) {
				Uri contractData = data.getData();
				Cursor cursor = managedQuery(contractData, null, null, null,
						null);
				// The phone is read from the first row of the picked contact.
				cursor.moveToFirst();
				String phone = ContactUtils.getContactPhone(cursor);
				phoneInput.setText(phone);
			}
			break;
		}
	}

}
