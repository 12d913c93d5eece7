/*
 * On click, posts code 1032 to the MessageAdapter's handler with the Message2 object itself in
 * obj, so removal happens wherever that handler runs.
 */
package com.rendalin.lingtong.ui.adapter;

import android.os.Message;
import android.view.View;

import com.rendalin.lingtong.service.user.Message2;

class MessageDeleteListener implements View.OnClickListener {
	
	final MessageAdapter owner;
	
	final Message2 message;
	
	MessageDeleteListener(MessageAdapter owner, Message2 message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		Message msg = owner.handler.obtainMessage();
		msg.what = 1032;
		msg.obj = message;
		msg.sendToTarget();
	}
	
}
