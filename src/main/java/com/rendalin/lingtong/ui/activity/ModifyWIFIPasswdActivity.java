/*
 * Password-change screen with fields for the current, new and repeated password. initView sets up
 * the title bar, whose right-side save text is wired to WifiPasswdSubmitListener, and then
 * attaches one watcher per field, each built with this activity. rightButton is captured from the
 * title bar and stays package-visible alongside the three fields and the handler.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.view.TitleBarView;

@ContentView(R.layout.activity_update_by_passwd)
public class ModifyWIFIPasswdActivity extends BaseActivity
{
	@ViewInject(R.id.title_passwd)
	TitleBarView titleBar;

	@ViewInject(R.id.et_passwd_old)
	EditText oldPasswdEdit;

	@ViewInject(R.id.et_passwd_new)
	EditText newPasswdEdit;

	@ViewInject(R.id.et_passwd_again)
	EditText againPasswdEdit;

	Button rightButton;

	@SuppressLint("HandlerLeak")
	Handler handler = new WifiPasswdHandler(this);

	@Override
	public void initView()
	{
		setupTitleBar();
		addTextWatchers();
	}

	private void addTextWatchers()
	{
		// Each field has its own watcher class, so each field's edits are handled separately.
		oldPasswdEdit.addTextChangedListener(new CurrentPasswordWatcher(this));
		newPasswdEdit.addTextChangedListener(new NewPasswordWatcher(this));
		againPasswdEdit.addTextChangedListener(new ConfirmPasswordWatcher(this));
	}

	private void setupTitleBar()
	{
		titleBar.setTvLeftText("更改密码");
		titleBar.setImgLeftResource(R.drawable.back);
		titleBar.setTvRightText("保存");
		// Read after the right text is set; the reference is kept for the lifetime of the
		// activity.
		rightButton = titleBar.getBtnRight();
		titleBar.setLyLeftOnclickListener(new WifiPasswdCloseListener(this));
		titleBar.setTvRightTextOnClickListener(new WifiPasswdSubmitListener(this));
	}

}
