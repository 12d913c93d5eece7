/*
 * Shows the account-binding screen. initView only sets up the title bar, with a back icon, a fixed
 * label and a close listener that receives this activity.
 */
package com.rendalin.lingtong.ui.activity;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.view.TitleBarView;

@ContentView(R.layout.activity_setting_by_bound)
public class SettingByBoundActivity extends BaseActivity {

	@ViewInject(R.id.title_setting_bound)
	TitleBarView titleBar;

	@Override
	public void initView() {
		initTitleBar();
	}

	private void initTitleBar() {
		titleBar.setImgLeftResource(R.drawable.back);
		titleBar.setTvLeftText("账号绑定");
		titleBar.setLyLeftOnclickListener(new SettingBoundCloseListener(this));
	}

}
