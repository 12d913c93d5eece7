/*
 * Shows the installed version and starts a login through ServiceHub's config manager while the
 * welcome layout is up. A WelcomeLoginStatusListener processor is registered for UserStatusEvent
 * first and is removed by class in onDestroy. Umeng session tracking is paired across onResume and
 * onPause.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.UserStatusEvent;
import com.rendalin.lingtong.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 欢迎界面
 */
@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {
  private String versionName;
  @ViewInject(R.id.txt_version)
  private TextView versionText;
  @Override
  public void initView() {//界面初始化方法
    versionText.setText(getVersionHint());
    // Registered before the login starts, so a status event raised by the login finds a processor.
    registerVersionCallback();
    ServiceHub.getInstance().getConfigManager().login();
  }
  private void registerVersionCallback() {
    ServiceHub.getInstance().registerProcessor(
        UserStatusEvent.class, new WelcomeLoginStatusListener(this));
  }
  
  @Override
  protected void onResume() {

	  MobclickAgent.onResume(getApplicationContext());

	 super.onResume();
  }
  
  @Override
protected void onPause(){  
  	
	  super.onPause();
	  MobclickAgent.onPause(getApplicationContext());
 }
  
  
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    //取消关注 状态事件
    ServiceHub.getInstance().unregisterProcessor(UserStatusEvent.class);
  }
  /**
   * Also stores the version in preferences; for example, versionName 2.1 returns the
   * app_version_hint text followed by 2.1, and any exception returns the error hint instead.
   */
  public String getVersionHint() {
    try{
      PackageInfo packageInfo = getPackageManager()
          .getPackageInfo(getPackageName(), 0);
      versionName = packageInfo.versionName;
      PrefUtils.setAppLocalVersion(versionName);
      return getResources().getString(R.string.app_version_hint)+versionName;
    }catch(Exception e){
      e.printStackTrace();
      return getResources().getString(R.string.app_version_error_hint);
    }
  }
}
