/*
 * Runs when the delete confirmation is accepted: each selected item is removed from the activity's
 * list and passed to DataSyncManager.deleteMessage, then selection is cleared and the list
 * redrawn.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.DialogInterface;

import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.user.DataSyncManager;
import com.rendalin.lingtong.service.user.Message2;

import java.util.HashSet;

class MsgBoxDeleteListener implements DialogInterface.OnClickListener {
	final MsgBoxActivity activity;
	
	MsgBoxDeleteListener(MsgBoxActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		HashSet<Message2> set = activity.messageAdapter.getSelectedItems();
		DataSyncManager manager = ServiceHub.getInstance().getDataSyncManager();
		// With nothing selected the loop does nothing, but the reset below still runs.
		for(Message2 item : set) {
			activity.messages.remove(item);
			manager.deleteMessage(item);
		}
		// The title-bar checkbox and the adapter selection are cleared together so neither keeps
		// an all-selected state after the items are gone.
		activity.titleBar.setCheckBoxChecked(false);
		activity.messageAdapter.selectAll(false);
		activity.messageAdapter.notifyDataSetChanged();
	}
}
