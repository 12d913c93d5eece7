/*
 * Keeps MessageAdapter's selectedItems in step with one row's checkbox, then posts code 1001 whose
 * obj is Boolean true when every message is selected: 4 of 4 selected gives true, 3 of 4 gives
 * false.
 */
package com.rendalin.lingtong.ui.adapter;

import android.os.Message;
import android.widget.CompoundButton;

import com.rendalin.lingtong.service.user.Message2;

class MessageCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final MessageAdapter owner;
	
	final Message2 message;
	
	MessageCheckListener(MessageAdapter owner, Message2 message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			owner.selectedItems.add(message);
		} else {
			owner.selectedItems.remove(message);
		}
		Message msg = owner.handler.obtainMessage();
		msg.what = 1001;
		msg.obj = owner.selectedItems.size() == owner.messages.size();
		msg.sendToTarget();
	}
	
}
