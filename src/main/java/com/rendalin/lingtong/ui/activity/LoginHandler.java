package com.rendalin.lingtong.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Every message closes the progress dialog first. 1000 and 1004 both open MainActivity and finish
 * login. 1001 and 1003 show msg.obj as a long toast.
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
      case 1000:
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
        break;
      case 1001:
      case 1003:
        Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
        break;
      case 1004:
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
  }
}
