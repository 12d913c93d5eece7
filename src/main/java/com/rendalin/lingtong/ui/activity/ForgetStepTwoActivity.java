/*
 * Runs the second step of password recovery. It shows the phone number passed in the "phoneNum"
 * extra, lets the user ask for an SMS code, and submits that code with a new password through
 * ServiceHub. A 60-second ResendCodeTimer keeps the get-code button disabled and shows the seconds
 * left; it starts on entry and again after each code request. FormTextWatcher recomputes two
 * shared flags on every edit and enables the confirm button only when both hold. An SmsObserver
 * registered in onStart fills the code box from the newest unread inbox SMS, and onDestroy
 * unregisters it and cancels the timer.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.NameRequest;
import com.rendalin.lingtong.service.config.RegisterRequest;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.util.CommonUtils;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.ui.view.TitleBarView;
import com.rendalin.lingtong.util.NetworkUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentView(R.layout.activity_forget_step_two)
public class ForgetStepTwoActivity extends BaseActivity {
	@ViewInject(R.id.title_forget)
	TitleBarView titleBar;
	@ViewInject(R.id.btn_forget_get_code)
	Button getCodeButton;
	@ViewInject(R.id.tv_forget_phone)
	TextView phoneText;
	@ViewInject(R.id.et_input_code)
	EditText codeInput;
	@ViewInject(R.id.et_input_pwd)
	EditText passwordInput;
	@ViewInject(R.id.et_input_again_pwd)
	EditText confirmPasswordInput;
	@ViewInject(R.id.btn_forget_comfirm)
	private Button confirmButton;
	
	private String phone;
	private SmsObserver smsObserver;
	/**
	 * Created lazily and shared by setupForm and the get-code click, so a single timer instance
	 * drives the button text and its re-enabling.
	 */
	ResendCodeTimer resendTimer;
	
	/**
	 * Package-visible Message.what values for messages posted to handler.
	 */
	static final int MSG_CODE_SENT = 1000;
	static final int MSG_CODE_SEND_FAILED = 1001;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new ForgetStepTwoMessageHandler(this);
	
	/**
	 * Written by FormTextWatcher.onTextChanged and read in afterTextChanged; both start false, so
	 * the confirm button only changes state after the first edit.
	 */
	private boolean passwordValid = false;
	private boolean codeFilled = false;
	
	@OnClick({ R.id.btn_forget_get_code, R.id.btn_forget_comfirm })
	public void onClick(View v) {
		switch (v.getId()) {
		//获取短信校验码
		case R.id.btn_forget_get_code:
			// If the phone length check fails, no code is requested and the timer is not
			// restarted.
			if (CommonUtils.isValidPhoneLength(phone)) {
				if (NetworkUtil.isNetworkAvailable(ForgetStepTwoActivity.this)) {
					// The request goes out first; the button then stays disabled until
					// ResendCodeTimer.onFinish re-enables it 60 seconds later.
					requestSmsCode();
					if (resendTimer == null) {
						resendTimer = new ResendCodeTimer(60000, 1000);
					}
					resendTimer.start();
					getCodeButton.setEnabled(false);
				} else {
					ToastUtil.showShort("网络连接失败，请检查网络设置");
				}
			}
			break;
			
		//提交
		case R.id.btn_forget_comfirm:
			submitReset();
			break;

		default:
			break;
		}
	}
	
	/**监听输入框的输入变化*/
	class FormTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		/**
		 * Each of the three inputs has its own watcher, but all of them read every field and write
		 * the shared flags, so an edit in any box re-evaluates the whole form.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (CommonUtils.checkPassword(passwordInput.getText().toString(), false)
					&& CommonUtils.checkPassword(confirmPasswordInput.getText().toString(), false)) {
				passwordValid = true;
			} else {
				passwordValid = false;
			}
			
			if (TextUtils.isEmpty(codeInput.getText().toString())) {
				codeFilled = false;
			} else {
				codeFilled = true;
			}
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// afterTextChanged follows onTextChanged for the same edit, so it sees the flags just
			// computed; for example, typing a code when both passwords already pass enables
			// confirm.
			if (codeFilled && passwordValid) {
				confirmButton.setEnabled(true);
			} else {
				confirmButton.setEnabled(false);
			}
		}
		
	}
	

	/**
	 * 提交重置
	 */
	private void submitReset() {
		// When offline, the method returns before reading any input.
		if (!NetworkUtil.isNetworkAvailable(getBaseContext())) {
			ToastUtil.showShort("网络连接失败，请检查网络设置");
			return;
		}
		
		String code = codeInput.getText().toString();
		String password = passwordInput.getText().toString();
		String confirmPassword = confirmPasswordInput.getText().toString();
		
		// The watcher only checks that the code is non-empty and that each password passes on its
		// own; here the code format and the password match are checked too, and nothing is sent if
		// either fails.
		if (CommonUtils.checkVerifyCode(code) 
				&& CommonUtils.checkPasswordMatch(password, confirmPassword)) {
			ServiceHub centralServer = ServiceHub.getInstance();
			
			// The request carries the code in its nickname field, the new password in its password
			// field and the phone in its avatar field, each re-read from the view.
			RegisterRequest request = new RegisterRequest(false);
			request.setNickname(codeInput.getText().toString());
			request.setPassword(passwordInput.getText().toString());
			request.setAvatar(phone);
			
			centralServer.changePassword(request, new ForgetStepTwoResetListener(this));
		}
	}

	/**
	 * 发送短信验证码
	 */
	private void requestSmsCode() {
		ServiceHub centralServer = ServiceHub.getInstance();
		
		NameRequest request = new NameRequest();
		request.setName(phone);
		
		// The phone number goes in the name field; the outcome is delivered to
		// ForgetStepTwoSmsListener.
		centralServer.requestVerifyCode(request, new ForgetStepTwoSmsListener(this));
	}

	@Override
	public void initView() {
		setupForm();
		setupTitleBar();
	}

	/**初始化UI*/
	private void setupForm() {
		codeInput.addTextChangedListener(new FormTextWatcher());
		passwordInput.addTextChangedListener(new FormTextWatcher());
		confirmPasswordInput.addTextChangedListener(new FormTextWatcher());
		phone = getIntent().getStringExtra("phoneNum");
		phoneText.setText("您的手机号码：" + phone);
		// The countdown also starts on entry, so the get-code button is disabled for the first 60
		// seconds.
		if (resendTimer == null) {
			resendTimer =new ResendCodeTimer(60000, 1000);
		}
		resendTimer.start();
		getCodeButton.setEnabled(false);
	}
	
	/**初始化标题栏*/
	private void setupTitleBar() {
		titleBar.setImgLeftResource(R.drawable.back);
		titleBar.setTvLeftText("忘记密码");
		titleBar.setLyLeftOnclickListener(new ForgetStepTwoCloseClickListener(this));
		
	}

	/**重新获取验证码倒计时*/
	class ResendCodeTimer extends CountDownTimer {
		public ResendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeButton.setText("重新获取");
			getCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Runs about every 1000 ms; integer division floors the remaining time, e.g. 45300 ms
			// shows "45秒" in the light blue colour followed by "后再重新获取".
			getCodeButton.setText(Html.fromHtml("<font color=" 
					+ getResources().getColor(R.color.blue_light) + ">"
					+ millisUntilFinished / 1000 + "秒"
					+ "</font>" + "后再重新获取"));
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		// The null check keeps a repeated onStart from registering a second observer; passing true
		// also reports changes under descendant SMS URIs.
		if (smsObserver == null) {
			smsObserver = new SmsObserver(new Handler());
			getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
		}
	}

	class SmsObserver extends ContentObserver {
		private Cursor smsCursor = null;
		public SmsObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Selects unread inbox messages with the highest _id first, so moveToNext from before
			// the first row lands on the newest unread message.
			smsCursor = managedQuery(Uri.parse("content://sms/inbox"),
					new String[] { "_id", "address", "read", "body" },
					"read=?", new String[] { "0" }, "_id desc");
			if (smsCursor != null && smsCursor.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put("read", "1");
				smsCursor.moveToNext();
				int smsbodyColumn = smsCursor.getColumnIndex("body");
				String smsbody = smsCursor.getString(smsbodyColumn);
				// If the body holds no six-digit run, the empty string clears the code box.
				String code = extractVerificationCode(smsbody);
				codeInput.setText(code);
			}
			if (Build.VERSION.SDK_INT < 14) {
				smsCursor.close();
			}
		}

	}
	
	// 从文本中提取6位数字验证码
	public static String extractVerificationCode(String smsbody) {
		// The lookarounds require a run of exactly six digits: "code 123456, ref 9876543" yields
		// 123456 and rejects the seven-digit run. Because the loop keeps overwriting, the last
		// match wins, so "111111 then 222222" returns 222222; with no match it returns "".
		String patternCoder = "(?<![0-9])([0-9]{6})(?![0-9])";
		Pattern pattern = Pattern.compile(patternCoder);
		Matcher matcher = pattern.matcher(smsbody);
		String code = "";
		while (matcher.find()) {
			code = matcher.group();
		}
		return code;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(smsObserver);
		if (resendTimer != null) {
			resendTimer.cancel();
		}
	}
	
	

}
