package com.rendalin.lingtong.ui.activity;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.net.util.StateListener;
import com.rendalin.lingtong.service.Message2;
import com.rendalin.lingtong.service.EventProcessor;
import com.rendalin.lingtong.service.event.UserStatusDetailEvent;
import com.rendalin.lingtong.service.event.UserStatusEvent;

/**
 * Sends MSG_LOGIN_SUCCEED with no text, MSG_LOGIN_REJECTED for a rejected login,
 * MSG_LOGIN_NO_RESPONSE for no response. Every other state also maps to MSG_LOGIN_NO_RESPONSE with
 * the no-response text. Delivered events must be
 * UserStatusDetailEvent, or the cast throws.
 */
class LoginResultCallback implements EventProcessor {
  final LoginActivity activity;
  LoginResultCallback(LoginActivity activity) {
    this.activity = activity;
  }
  @Override
  public void handle(Message2 event) {
    StateListener.StateEvent evt = ((UserStatusDetailEvent) event)//
        .getDetail();
    switch (evt) {
      case LOGIN_REJECT://login rejected
        activity.sendMessage(LoginActivity.MSG_LOGIN_REJECTED, activity.getResources().getString(R.string
            .login_failed_reject_hint));
        break;
      case LOGIN_NO_RSP://no login response
        activity.sendMessage(LoginActivity.MSG_LOGIN_NO_RESPONSE, activity.getResources().getString(R.string
            .login_failed_no_rsp_hint));
        break;
      case LOGIN_SUCCEED:
        activity.sendMessage(LoginActivity.MSG_LOGIN_SUCCEED, null);
        break;
      default:
        activity.sendMessage(LoginActivity.MSG_LOGIN_NO_RESPONSE, activity.getResources().getString(R.string
            .login_failed_no_rsp_hint));
    }
  }
  @Override
  public Class<? extends Message2> getEventClass() {
    return UserStatusEvent.class;
  }
}
