/*
 * Shows the settings screen. initView sets a title bar with a back icon, a fixed label and a close
 * listener built with this activity, then calls initPlaceholder, which has an empty body.
 */
package com.rendalin.lingtong.ui.activity;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.view.TitleBarView;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
	
	@ViewInject(R.id.title_setting)
	TitleBarView titleBar;

	@Override
	public void initView() {
		initTitleBar();
		initPlaceholder();
	}
	
	private void initTitleBar() {
		titleBar.setImgLeftResource(R.drawable.back);
		titleBar.setTvLeftText("喵小瞳设置");
		titleBar.setLyLeftOnclickListener(new SettingCloseListener(this));
	}

	private void initPlaceholder() {
	}
}
