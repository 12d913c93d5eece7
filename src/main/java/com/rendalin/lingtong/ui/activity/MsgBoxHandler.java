/*
 * Applies message-box UI changes that other listeners post as handler messages, so the list and
 * views change on this handler's thread; what picks the change and obj carries its data.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.user.Message2;
import com.rendalin.lingtong.ui.Constants;
import com.rendalin.lingtong.ui.notification.NotificationHelper;

class MsgBoxHandler extends Handler {
	final MsgBoxActivity activity;
	
	MsgBoxHandler(MsgBoxActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// what codes not matched below are ignored.
		switch (msg.what) {
		case MsgBoxActivity.MSG_INIT:
			// A full reload hides the new-message text that MSG_NEW_MESSAGE makes visible.
			activity.newMessageText.setVisibility(View.GONE);
			activity.messageAdapter.setMessages(activity.messages);
			activity.messageAdapter.notifyDataSetChanged();
			break;
		case MsgBoxActivity.MSG_UPDATE:
			// obj must be a non-null Boolean; unboxing null would throw NullPointerException.
			boolean allSelected = (Boolean)msg.obj;
			activity.allSelected = allSelected;
			activity.titleBar.setCheckBoxChecked(allSelected);
			break;
		case MsgBoxActivity.MSG_NEW_MESSAGE:
			activity.newMessageText.setVisibility(View.VISIBLE);
			break;
		case MsgBoxActivity.MSG_NOTIFY:
			final Message2 obj1 = (Message2)msg.obj;
			// A fresh NotificationHelper is built per MSG_NOTIFY, giving one notification per
			// message description.
			NotificationHelper help = new NotificationHelper();
			help.showNotification(obj1.getDesc());
			break;
		case Constants.DELETE_LIST_ITEM_TAG:
			final Message2 obj = (Message2)msg.obj;
			// The item leaves the in-memory list and DataSyncManager in the same step before the
			// adapter redraws.
			activity.messages.remove(obj);
			ServiceHub.getInstance().getDataSyncManager().deleteMessage(obj);
			activity.messageAdapter.notifyDataSetChanged();
		break;
		}
	}
}
