/*
 * Serves pull-to-refresh on the message box: tag 0 replaces the list with a fresh fetch after
 * resetting DataSyncManager's cursor, tag 1 appends the next fetch; both redraw through MSG_INIT.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.user.Message2;
import com.rendalin.lingtong.ui.pullrefreshview.PullToRefreshBase;
import com.rendalin.lingtong.ui.util.ToastUtil;

import java.util.List;

class MsgBoxRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final MsgBoxActivity activity;
	
	MsgBoxRefreshListener(MsgBoxActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onRefresh(int tag) {
		// Tags other than 0 and 1 do nothing.
		if (tag == 0) {
			ServiceHub.getInstance().getDataSyncManager().resetCursor();
			// Only tag 0 resets the cursor before fetching, and it replaces messages wholesale so
			// MSG_INIT hands the adapter the new list.
			activity.messages = ServiceHub.getInstance().getDataSyncManager().fetchMessages(activity.pageSize);
			
			activity.handler.sendEmptyMessage(MsgBoxActivity.MSG_INIT);
			activity.refreshListView.onRefreshComplete();
		} else if (tag == 1) {
			List<Message2> temp = ServiceHub.getInstance().getDataSyncManager().fetchMessages(activity.pageSize);
			// The refresh indicator stops before the empty check, so an empty or null result still
			// ends the refresh and then shows the toast.
			activity.refreshListView.onRefreshComplete();
			if (null == temp || temp.size() == 0) {
				ToastUtil.showShort("没有更多数据");
				return;
			} 
			// New items are appended in order after the existing ones.
			for(Message2 msg : temp) {
				activity.messages.add(msg);
			}
			activity.handler.sendEmptyMessage(MsgBoxActivity.MSG_INIT);
		}
	}
}
