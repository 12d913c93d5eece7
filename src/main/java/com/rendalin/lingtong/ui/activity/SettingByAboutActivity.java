/*
 * The about screen maps five row clicks to actions. Three rows open AboutWebviewActivity with a
 * fixed URL and title, one starts StartActivity, and one opens the feedback screen. The Conditions
 * singleton, fetched in initView, decides both whether the feedback row is visible and, on click,
 * whether OpinionActivity opens or a toast shows the refusal reason. initView has to run before
 * any click, because conditions is null until then.
 */
package com.rendalin.lingtong.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.ui.view.TitleBarView;
import com.rendalin.lingtong.service.condition.ConditionResult;
import com.rendalin.lingtong.service.condition.Conditions;

@ContentView(R.layout.activity_setting_by_about)
public class SettingByAboutActivity extends BaseActivity {

	@ViewInject(R.id.title_about)
	TitleBarView titleBar;
	
	/**
	 * Assigned in initView; openOpinion and isLoggedIn both depend on it.
	 */
	private Conditions conditions;

	@ViewInject(R.id.ly_setting_about_opinion)
	private RelativeLayout opinionLayout;
	
	private final String aboutUrl = "http://www.vendor.example/wap/components/meow_about.htm";
	private final String productsUrl = "http://www.vendor.example/wap/components/meow_products.htm";
	private final String helpUrl = "http://www.vendor.example/wap/components/meow_help.htm";

	@OnClick({ R.id.ly_setting_about_miaoxin, R.id.ly_setting_about_introduce,
			R.id.ly_setting_about_opinion,
			R.id.ly_setting_about_help,
			R.id.ly_setting_about_welcome })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_setting_about_miaoxin:
			startActivity(new Intent(this,AboutWebviewActivity.class)
							.putExtra("url",aboutUrl)
							.putExtra("title","关于"));
			break;
		case R.id.ly_setting_about_introduce:
			startActivity(new Intent(this,AboutWebviewActivity.class)
						.putExtra("url",productsUrl)
						.putExtra("title","产品介绍"));
			break;
		case R.id.ly_setting_about_help:
			startActivity(new Intent(this,AboutWebviewActivity.class)
					.putExtra("url",helpUrl)
					.putExtra("title","帮助中心"));
			break;
		case R.id.ly_setting_about_opinion:
			openOpinion();
			break;
		case R.id.ly_setting_about_welcome:
		    // StartActivity receives accessType 1 as an intent extra.
		    startActivity(new Intent(SettingByAboutActivity.this, StartActivity.class).putExtra("accessType", 1));
		    
		    break;
		    
		default:
			break;
		}
	}
	
	private void openOpinion() {
		// The condition is checked again at click time rather than relying on the row's
		// visibility, so a change in state after initView is still seen.
		ConditionResult result = conditions.noAccountServerOfflineDetail();
		if (result != null && result.isAllowed()) {
			startActivity(new Intent(this, OpinionActivity.class));
		} else {
			// The refused result's reason is shown as a short toast.
			ToastUtil.showShort(result.getReason());
		}
	}

	@Override
	public void initView() {
		conditions = Conditions.getInstance();
		initTitleBar();
		updateOpinionVisibility();
	}

	private void initTitleBar() {
		titleBar.setImgLeftResource(R.drawable.back);
		titleBar.setTvLeftText("喵星球");
		titleBar.setLyLeftOnclickListener(new SettingAboutCloseListener(this));
	}
	
	private void updateOpinionVisibility() {
		// GONE removes the row from the layout entirely, so the rows below it move up.
		opinionLayout.setVisibility(isLoggedIn() ? View.VISIBLE : View.GONE);
	}
	
	private boolean isLoggedIn() {
		ConditionResult result = conditions.noAccountServerOfflineDetail();
		// A null result counts as not allowed.
		return result == null ? false : result.isAllowed();
	}

}
