package com.rendalin.lingtong.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Every message closes the progress dialog first. MSG_LOGIN_SUCCEED and 1004 both open MainActivity
 * and finish login. MSG_LOGIN_REJECTED and MSG_LOGIN_NO_RESPONSE show msg.obj as a long toast.
 */
class LoginHandler extends Handler {
  final LoginActivity activity;
  LoginHandler(LoginActivity activity) {
    this.activity = activity;
  }
  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    activity.dismissProgressDialog();
    switch (msg.what) {
      case LoginActivity.MSG_LOGIN_SUCCEED:
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
        break;
      case LoginActivity.MSG_LOGIN_REJECTED:
      case LoginActivity.MSG_LOGIN_NO_RESPONSE:
        Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
        break;
      case 1004:
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
  }
}
