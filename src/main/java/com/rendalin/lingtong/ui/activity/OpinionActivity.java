/*
 * Feedback screen where the user writes an opinion or complaint and submits it. setupViews sizes
 * the text box to a third of the screen height and fills the contact field with the saved username
 * from PrefUtils. The submit button starts a new thread running OpinionSubmitTask with this
 * activity, while the handler, built with this activity, and the MSG_SUBMIT_FAILED and
 * MSG_SUBMIT_OK codes are package-visible.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.view.TitleBarView;

@ContentView(R.layout.activity_opinion)
public class OpinionActivity extends BaseActivity {
	@ViewInject(R.id.title_opinion)
	private TitleBarView titleBar;

	@ViewInject(R.id.et_opinion_content)
	EditText contentEdit;

	@ViewInject(R.id.et_opinion_phone)
	TextView phoneText;

	ServiceHub deviceService;

	@ViewInject(R.id.rb_opionion)
	RadioButton opinionRadio;

	@ViewInject(R.id.rb_complain)
	private RadioButton complainRadio;

	static final int MSG_SUBMIT_FAILED = 1000;
	static final int MSG_SUBMIT_OK = 1001;

	@SuppressLint("HandlerLeak")
	Handler handler = new OpinionResultHandler(this);

	@Override
	public void initView() {
		deviceService = ServiceHub.getInstance();
		setupTitleBar();
		setupViews();
	}

	private void setupViews() {
		// The cast requires the edit box's parent to be a LinearLayout; another parent type throws
		// ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentEdit.getLayoutParams();
		// Integer division: a 1920-pixel screen gives a 640-pixel box.
		params.height = getScreenHeight() / 3;
		contentEdit.setLayoutParams(params);

		phoneText.setText(PrefUtils.getUsername());
	}

	private void setupTitleBar() {
		titleBar.setImgLeftResource(R.drawable.back);
		titleBar.setTvLeftText("意见箱");
		titleBar.setLyLeftOnclickListener(new OpinionCloseListener(this));
	}

	@OnClick(R.id.btn_opinion_submit)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_opinion_submit:
			submitOpinion();
			break;
		default:
			break;
		}
	}

	private void submitOpinion() {
		// Submission runs off the main thread; the task is given this activity.
		new Thread(new OpinionSubmitTask(this)).start();
	}
}
