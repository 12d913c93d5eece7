package com.rendalin.lingtong.ui.activity;

import android.os.Bundle;
import android.os.Message;

import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.service.BaseResponse;
import com.rendalin.lingtong.service.ResponseListener;
import com.rendalin.lingtong.service.call.CallRecord;
import com.rendalin.lingtong.service.result.TextResult;
import com.rendalin.lingtong.ui.util.ListUtil;

/**
 * On code 0 it posts MSG_JOIN_ACCEPTED with a Bundle: nickName from the result, and userName set
 * to the typed phone number. Any other code posts MSG_JOIN_REFUSED with the description. The
 * response is cast to TextResult.
 */
class JoinResultCallback implements ResponseListener {
  final JoinOtherTermActivity activity;
  JoinResultCallback(JoinOtherTermActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onResponse(BaseResponse response) {
    TextResult result = (TextResult) response;
    if (result.getCode() == 0) {
      CallRecord record = new CallRecord();
      record.setCaller(PrefUtils.getUsername());
      record.setStartTime(
          ListUtil.getUserDir(
              PrefUtils.getUsername())+activity.phoneInput.getText().toString()
          +".jpg");
      record.setCallee(activity.phoneInput.getText().toString());
      Message msg = activity.handler.obtainMessage();
      Bundle bundle = new Bundle();
      bundle.putString("nickName", result.getText());
      bundle.putString("userName", record.getCallee());
      msg.what = JoinOtherTermActivity.MSG_JOIN_ACCEPTED;
      msg.setData(bundle);
      msg.sendToTarget();
    }else{
      activity.sendMessage(JoinOtherTermActivity.MSG_JOIN_REFUSED, result.getDescription());
    }
  }
}
