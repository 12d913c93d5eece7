/*
 * Receives MessageListEvent and turns it into MsgBoxActivity handler posts: one to show the
 * new-message text when the list is non-empty, and one notification post per message unless the
 * event is refreshing.
 */
package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.MessageListEvent;

import java.util.List;

class MsgBoxMessageListener implements EventProcessor {
	final MsgBoxActivity activity;
	
	MsgBoxMessageListener(MsgBoxActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handle(Message2 message) {
		// The cast assumes only the MessageListEvent declared by getEventClass arrives.
		MessageListEvent response = (MessageListEvent)message;
		// MSG_NEW_MESSAGE makes newMessageText visible.
		if(response.getMessages().size() != 0){
			// A null obj is enough here, since the handler only changes visibility.
			activity.postMessage(MsgBoxActivity.MSG_NEW_MESSAGE, null);
		}
		
		// Each message becomes its own MSG_NOTIFY, giving one system notification per message.
		if(!response.isRefreshing()){
			// When isRefreshing is true, only the post above can happen.
			List<com.rendalin.lingtong.service.user.Message2> msgList = response.getMessages();
			if (msgList != null && msgList.size() > 0) {
				// The fully qualified name is needed because the imported Message2 in this file is
				// the service event type, not the user message type.
				for (com.rendalin.lingtong.service.user.Message2 msg : msgList) {
					activity.postMessage(MsgBoxActivity.MSG_NOTIFY, msg);
				}
			}
		}
	}
	@Override
	public Class<? extends Message2> getEventClass() {
		return MessageListEvent.class;
	}
}
