/*
 * Handles a response passed to this ResponseListener and turns its code into a message for
 * InviteOtherTermActivity's handler, so the UI reacts on that handler's thread rather than on the
 * caller's.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Message;

import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.call.CallRecord;
import com.rendalin.lingtong.service.result.MessageHolder;
import com.rendalin.lingtong.ui.util.ListUtil;

class InviteResultCallback implements ResponseListener {
  final InviteOtherTermActivity activity;
  InviteResultCallback(InviteOtherTermActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onResponse(BaseResponse response) {
    // The response must be a MessageHolder or this cast throws ClassCastException.
    MessageHolder result = (MessageHolder) response;
    // Code 0 counts as success and sends MSG_SEND_SUCCESS with getMessage(). Any other code sends
    // MSG_SEND_FAIL with getDescription().
    if (result.getCode() == 0) {
      CallRecord record = new CallRecord();
        record.setCaller(PrefUtils.getUsername());
        record.setStartTime(
        		ListUtil.getUserDir(PrefUtils.getUsername())+activity.phoneInput.getText().toString()
            +".jpg");
        record.setCallee(activity.phoneInput.getText().toString());
        // obtainMessage reuses a pooled Message already targeted at the activity's handler, so
        // sendToTarget delivers it there without naming the handler again.
        Message msg = activity.handler.obtainMessage();
        msg.what = InviteOtherTermActivity.MSG_SEND_SUCCESS;
        msg.obj = result.getMessage();
        msg.sendToTarget();
    }else{
      activity.sendMessage(InviteOtherTermActivity.MSG_SEND_FAIL, result.getDescription());
    }
  }
}
