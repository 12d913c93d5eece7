/*
 * Login screen. The phone and password inputs enable the login button only when both pass
 * CommonUtils checks. Login calls ServiceHub.login, and the outcome arrives as a
 * UserStatusDetailEvent handled by LoginResultCallback, which is registered in initView and
 * unregistered in onDestroy. sendMessage hands results to LoginHandler. When started with the
 * "isLogout" extra, the screen prefills the saved username, empties the password and clears the
 * saved name. onLoginResult stores the typed phone under KEY_USERNAME.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.UserStatusDetailEvent;
import com.rendalin.lingtong.service.result.DeviceInfo;
import com.rendalin.lingtong.service.user.UserManager;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.util.CommonUtils;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.ui.view.InputEditText;
import com.rendalin.lingtong.ui.view.TitleBarView;
import com.rendalin.lingtong.util.NetworkUtil;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.title_login)
	private TitleBarView titleBar;
	@ViewInject(R.id.et_login_phone)
	private InputEditText phoneInput;
	@ViewInject(R.id.et_login_passwd)
	private InputEditText passwordInput;
	@ViewInject(R.id.btn_login_login)
	private Button loginButton;
	
	// 网络服务
	private ServiceHub networkService;
	
	 static final int MSG_LOGIN_SUCCEED = 1000;
	 static final int MSG_LOGIN_REJECTED = 1001;
	 static final int MSG_LOGIN_NO_RESPONSE = 1003;
	 /**
	  * Package-visible codes for messages posted to handler.
	  */
	 final private int MSG_NETWORK_ERROR = 1004;

	private boolean isLogout = false;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new LoginHandler(this);
	
	@OnClick({ R.id.tv_login_forget, R.id.btn_login_login, R.id.btn_login_regist })
	public void onClick(View v) {
		switch (v.getId()) {
		// 忘记密码
		case R.id.tv_login_forget:
			// Logs the analytics event first, then passes the typed phone to the first recovery
			// step as "phoneNum".
			com.umeng.analytics.MobclickAgent.onEvent(this, "ForgetPassword");
			startActivity(new Intent(this, ForgetStepOneActivity.class)
					.putExtra("phoneNum", phoneInput.getText().toString()));
			break;
			// 登陆
		case R.id.btn_login_login:
			// When offline, the user gets a toast and no progress dialog is shown.
			if (!NetworkUtil.isNetworkAvailable()) {
				ToastUtil.showShort(
						getResources().getString(R.string.check_the_network_connection));
				return;
			}
			// The progress dialog is shown before the login call; this method does not dismiss it.
			showProgressDialog(getResources().getString(R.string.logining_hint), false);
			String phoneNum = phoneInput.getText().toString();
			String password = passwordInput.getText().toString();
			networkService.login(phoneNum, password);
			break;
			// 立即注册
		case R.id.btn_login_regist:
			// Goes offline, opens MainActivity and finishes this screen.
			networkService.goOffline();
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@OnFocusChange({ R.id.et_login_phone, R.id.et_login_passwd })
	public void onPhoneFocusChanged(View v, final boolean hasFocus) {
		if (!hasFocus) {
			switch (v.getId()) {
			case R.id.et_login_phone:
				CommonUtils.isValidPhoneLength(phoneInput.getText().toString());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 初始化方法
	 */
	@Override
	public void initView() {
		networkService = ServiceHub.getInstance();
		isLogout = getIntent().getBooleanExtra("isLogout", false);
		setupTitleBar();
		setupInputs();
		registerLoginListener();
	}


	/**
	 * 注册登陆回调监听器
	 */
	private void registerLoginListener() {
		networkService.registerProcessor(UserStatusDetailEvent.class, new LoginResultCallback(this));
	}
	
	/**
	 * 发送消息
	 * @param type 消息类型
	 * @param obj 传递数据类型
	 */
	void sendMessage(int type, Object obj) {
		// obtainMessage binds handler as the target, so sendToTarget delivers there.
		Message msg = handler.obtainMessage();
		msg.what = type;
		msg.obj = obj;
		msg.sendToTarget();
	}

	/**
	 * 注销回调监听器
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The callback is unregistered by event class, matching how registerLoginListener
		// registered it.
		networkService.unregisterProcessor(UserStatusDetailEvent.class);
	}
	
	/**
	 * 初始化输入框
	 */
	private void setupInputs() {
		phoneInput.addTextChangedListener(new LoginInputWatcher());
		passwordInput.addTextChangedListener(new LoginInputWatcher());
		
		// The watchers are added before setText, so the prefilled name immediately re-evaluates
		// the login button.
		if (isLogout) {
			UserManager userManager = ServiceHub.getInstance().getSessionManager();
			phoneInput.setText(userManager.getSavedUsername());
			passwordInput.setText("");
			userManager.clearSavedUsername();
		}
	}
	
	/**监听输入事件*/
	class LoginInputWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each edit in either field re-checks both, so the button is enabled only when the
			// phone length and the password both pass.
			if(CommonUtils.isValidPhoneLength(phoneInput.getText().toString()) && 
					CommonUtils.checkPassword(passwordInput.getText().toString(), false)){
				loginButton.setEnabled(true);
			} else {
				loginButton.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void setupTitleBar() {
		titleBar.setLyLeftBackgroundResource(android.R.color.transparent);
		titleBar.setLyRightBackgroundResource(android.R.color.transparent);
		titleBar.setTitleBackgroundResource(android.R.color.transparent);
		titleBar.setTvRightText(R.string.regist);
		titleBar.setLyRightOnclickListener(new LoginRegisterClickListener(this));
	}

	/**
	 * 登陆回调接口
	 * @param result 结果信息
	 */
	public void onLoginResult(DeviceInfo result) {
		// Stores the current text of the phone input; nothing is read from result.
		PrefUtils.putString(PrefUtils.KEY_USERNAME, phoneInput.getText().toString());
	}
}
