/*
 * Lets the user join another user's live broadcast by room name. The name is typed or filled from
 * the contacts picker, and joinRoom sends a ViewRequest through ServiceHub with JoinResultCallback
 * receiving the outcome. The screen mirrors the invite screen: history is shown only when
 * joinRecords holds entries, clearing history needs confirmation, and sendMessage lets outside
 * listener classes post typed messages to handler. The picker result, under request code 1, writes
 * the contact's phone into the same input used as the room name.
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
import com.rendalin.lingtong.service.config.ViewRequest;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.adapter.LiveAdapter;
import com.rendalin.lingtong.ui.util.DialogHelper;
import com.rendalin.lingtong.ui.view.TitleBarView;

import java.util.List;

/**
 * 加入直播
 * 
 *
 */
@ContentView(R.layout.activity_join_other)
public class JoinOtherTermActivity extends BaseActivity {
	@ViewInject(R.id.title_nickname)
	private TitleBarView titleBar;
	// 输入框
	@ViewInject(R.id.et_dialog_invites)
	EditText phoneInput;
	// 历史布局
	@ViewInject(R.id.ly_join_history)
	LinearLayout historyLayout;
	// 历史联系人列表
	@ViewInject(R.id.lv_join_history)
	private ListView historyList;
	// 加入历史
	List<CallRecord> joinRecords;
	// 通话历史适配器
	LiveAdapter historyAdapter;
	
	private Context appContext;
	private Intent pickIntent;

	/**
	 * Shared by the adapter and by every class that posts through sendMessage or sendEmptyMessage.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new JoinOtherTermHandler(this);

	// 消息类型定义
	static final int MSG_HISTORY_CLEARED = 100;
	/**
	 * These are Message.what codes for this screen's handler and must stay distinct from each
	 * other; here MSG_JOIN_ACCEPTED is 11 and MSG_LIVE_CANCELLED is 15.
	 */
	private static final int MSG_SHOW_PROGRESS = 4;
	private static final int MSG_HIDE_PROGRESS = 5;
	private static final int MSG_JOIN_START = 6;
	private static final int MSG_JOIN_SUCCESS = 7;
	private static final int MSG_JOIN_FAIL = 8;
	private static final int MSG_HISTORY_REFRESH = 10;
	private static final int MSG_LIST_UPDATE = 12;
	/**
	 * Package-visible codes used by joinRoom and the join callback; they are separate from the
	 * private constants above.
	 */
	static final int MSG_JOINING = 13;
	static final int MSG_JOIN_ACCEPTED = 11;
	static final int MSG_JOIN_REFUSED = 14;
	static final int MSG_LIVE_CANCELLED = 15;
	private static final int MSG_NONE = 0;
	private static final int MSG_FIRST = 1;
	private static final int MSG_SECOND = 2;
	private static final int MSG_THIRD = 3;
	
	@OnClick({ R.id.img_dialog_invites_contacts, R.id.btn_dialog_invites_cancel,
		R.id.btn_dialog_invites_submit, R.id.tv_join_clear })
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 通讯录
		case R.id.img_dialog_invites_contacts:
			pickIntent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Request code 1 must match the case handled in onActivityResult.
			startActivityForResult(pickIntent, 1);
			break;
			// 加入
		case R.id.btn_dialog_invites_submit:
			// The input text is passed on unchanged as the room name.
			joinRoom(phoneInput.getText().toString());
			break;
			// 取消
		case R.id.btn_dialog_invites_cancel:
			finish();
			break;
		// 清空历史
		case R.id.tv_join_clear:
			// Clearing happens only in JoinClearDialogListener after the user confirms; cancel
			// runs JoinDismissDialogListener.
			DialogHelper.showConfirmWithContext(appContext, "提示", "是否确认删除", "确认", 
					new JoinClearDialogListener(this), 
					"取消", new JoinDismissDialogListener(this));
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a pooled Message with the type as what and the payload as obj, then queues it on
	 * handler.
	 */
	void sendMessage(int type, Object obj) {
		Message msg = Message.obtain();
		msg.what = type;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	
	@Override
	public void initView() {
		// Kept for the adapter and the confirm dialog created later.
		appContext = this.getApplicationContext();
		setupTitleBar();
		setupHistoryList();
	}

	/**初始化通话历史*/
	private void setupHistoryList() {
		// When joinRecords is null or empty, the history layout is hidden and no adapter or item
		// listener is attached.
		if (joinRecords != null && joinRecords.size() != 0) {
			historyAdapter = new LiveAdapter(appContext, handler, joinRecords);
			historyList.setAdapter(historyAdapter);
			historyList.setOnItemClickListener(new JoinItemClickListener(this));
		} else {
			historyLayout.setVisibility(View.GONE);
		}
	}

	/**初始化标题*/
	private void setupTitleBar() {
		titleBar.setTvLeftText("加入直播");
		titleBar.setImgLeftResource(R.drawable.back);
		titleBar.setLyLeftOnclickListener(new JoinBackClickListener(this));
	}
	
	private void joinRoom(String roomName) {
		ServiceHub centralServiceManager = ServiceHub.getInstance();
		ViewRequest viewRequest = new ViewRequest();
		// The room is identified only by the name typed or picked.
		viewRequest.setName(roomName);
		// MSG_JOINING is queued before the request is sent. The outcome arrives in
		// JoinResultCallback.
		handler.sendEmptyMessage(MSG_JOINING);
		centralServiceManager.joinLiveTelecast(viewRequest, new JoinResultCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// A cancelled pick leaves the input as it was.
			if (resultCode == Activity.RESULT_OK) {
				Uri contractData = data.getData();
				Cursor cursor = managedQuery(contractData, null, null, null,
						null);
				// The cursor is moved to its first row before ContactUtils reads the phone from
				// it.
				cursor.moveToFirst();
				String phone = ContactUtils.getContactPhone(cursor);
				phoneInput.setText(phone);
			}
			break;
		}
	}
}
