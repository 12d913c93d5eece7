/*
 * Opening registration first records a Register event with the Umeng analytics agent, then starts
 * RegisterActivity without finishing the login screen, which stays underneath.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

class LoginRegisterClickListener implements View.OnClickListener {
  final LoginActivity activity;
  LoginRegisterClickListener(LoginActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onClick(View arg0) {
	  MobclickAgent.onEvent(activity, "Register");
    activity.startActivity(new Intent(activity, RegisterActivity.class));
  }
}
