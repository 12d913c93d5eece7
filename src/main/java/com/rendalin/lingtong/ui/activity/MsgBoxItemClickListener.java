/*
 * Handles a tap on a message row: marks it read in memory and through DataSyncManager, redraws the
 * list, then opens AboutWebviewActivity with inline text for a ReminderMessage or a URL for a
 * SystemMessage.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.user.ReminderMessage;
import com.rendalin.lingtong.service.user.SystemMessage;
import com.rendalin.lingtong.service.user.Message2;

class MsgBoxItemClickListener implements AdapterView.OnItemClickListener {
	final MsgBoxActivity activity;
	
	MsgBoxItemClickListener(MsgBoxActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView,View view,int position,long id) {
		// The row id, cast to int, is used as the index into messages, not position.
		activity.messages.get((int) id).setNew(false);
		
		ServiceHub.getInstance().getDataSyncManager().markRead(activity.messages.get((int)id));
		
		activity.messageAdapter.notifyDataSetChanged();
		final Message2 bean = activity.messages.get((int)id);
		// Reminders pass their description and date under content and time; a Message2 of any
		// other kind is only marked read and opens nothing.
		if (bean instanceof ReminderMessage) {
			Intent intent = new Intent(activity, AboutWebviewActivity.class);
			intent.putExtra("title", activity.getResources().getString(R.string.message_box));
			intent.putExtra("content", bean.getDesc());
			intent.putExtra("time", bean.getDate());
			activity.startActivity(intent);
		} else if(bean instanceof SystemMessage) {
			Intent intent = new Intent(activity, AboutWebviewActivity.class);
			intent.putExtra("title", activity.getResources().getString(R.string.message_box));
			// For SystemMessage, getContent goes under the url extra rather than content, and no
			// time is sent.
			intent.putExtra("url", ((SystemMessage)bean).getContent());
			activity.startActivity(intent);
		}
	}
}
