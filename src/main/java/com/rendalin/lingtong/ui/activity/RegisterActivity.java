package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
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

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.config.DeviceRequest;
import com.rendalin.lingtong.service.config.NameRequest;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.util.CommonUtils;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.ui.view.TitleBarView;
import com.rendalin.lingtong.util.NetworkUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registration form with phone, SMS code, password and confirmation. The register button is
 * enabled only when phoneOk, codeOk and passwordOk are all true, and unread SMS are scanned to
 * fill in the code.
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    private boolean phoneValid = false;/** phone number valid */
    private SmsObserver smsObserver;/** sms observer for listen sms change */
    private SmsCountDownTimer countDownTimer;/** countdown timer */

    /**
     * With 1000 ms ticks, the button label counts down whole seconds from 60000 / 1000 = 60.
     */
    private long countDownMillis = 60000;/** countdown 60 sec  */
    private final int countInterval = 1000;/** count down interval 1 sec */
    private final int smsMessageWhat = 1001;
    private final String agreementUrl="http://www.vendor.example/wap/components/meow_agreement.htm";
    /**
     * While true, the phone watcher leaves the get-code button's enabled state alone.
     */
    boolean codeCounting = false;

    private ServiceHub accountService;

    @ViewInject(R.id.title_register)
    private TitleBarView titleBar;

    @ViewInject(R.id.et_register_phone)
    private EditText phoneEdit;

    @ViewInject(R.id.et_register_code)
    private EditText codeEdit;

    @ViewInject(R.id.et_register_passwd)
    private EditText passwordEdit;

    @ViewInject(R.id.et_register_passwd_again)
    private EditText passwordAgainEdit;

    @ViewInject(R.id.btn_register_get_code)
    private Button getCodeButton;

    @ViewInject(R.id.btn_regist_register)
    private Button registerButton;

    /**
     * Runs only when a field loses focus and only shows toasts; it never changes the register
     * button. Leaving the code or first password field matches no case.
     */
    @OnFocusChange({R.id.et_register_phone, R.id.et_register_passwd_again,R.id.et_register_code, R.id.et_register_passwd })
    public void onFieldFocusChange(View v, boolean hasFocus){
        if (!hasFocus){
        	switch (v.getId()){
        	case R.id.et_register_phone:
        	    if (!TextUtils.isEmpty(phoneEdit.getText().toString())){
                    this.phoneValid = CommonUtils.isValidPhoneLength(phoneEdit.getText().toString());
                    if (!phoneValid){
                        ToastUtil.showShort(getResources().getString(R.string.phone_num_invalid));
                    }
                }else{
        	        ToastUtil.showShort(getResources().getString(R.string.phone_num_not_empty));
                }

        		break;
        	case R.id.et_register_passwd_again:
                String password = passwordAgainEdit.getText().toString();
                boolean ok = CommonUtils.checkPassword(password,true);
                if (ok){
                    // Equality is checked only after the confirmation passes checkPassword with
                    // the true flag.
                    ok = passwordEdit.getText().toString().equals(password);
                    if (!ok){
                        ToastUtil.showShort(getResources().getString(R.string.phone_num_not_same));
                    }
                }
                break;
        	}
        }
    }

    @OnClick({ R.id.btn_register_get_code, R.id.btn_regist_register,R.id.tv_register_agreement})
    public void onClick(View v){
        // Without a network, every click, including the agreement link, only shows a toast.
        if (!NetworkUtil.isNetworkAvailable(this)){
            ToastUtil.showShort(getResources().getString(R.string.check_the_network_connection));
        }
        else {
            switch (v.getId()) {
                case R.id.btn_register_get_code:
                    // A phone of invalid length makes this click do nothing, with no message.
                    if (CommonUtils.isValidPhoneLength(phoneEdit.getText().toString()))
                        requestAuthCode();
                    break;
                case R.id.btn_regist_register:
                    if (isFormValid()) {
                        showProgress(getResources().getString(R.string.registering),this);
                        submitRegister();
                    }
                    break;
                case R.id.tv_register_agreement:
                    startActivity(new Intent(this,AboutWebviewActivity.class)
                            .putExtra("url",agreementUrl)
                            .putExtra("title",getResources().getString(R.string.user_service_agreement)));
                    break;
            }
        }
    }

    /**
     * The phone is not rechecked here. This relies on the register button being enabled only while
     * phoneOk is true.
     */
    private boolean isFormValid(){
        boolean ok = false;
        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            ToastUtil.showShort(getResources().getString(R.string.please_input_authcode));
        }else {
            ok = CommonUtils
                    .checkPasswordMatch(passwordEdit.getText().toString(), passwordAgainEdit.getText().toString());
        }
        return ok;
    }

    private void submitRegister() {
        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String authCode = codeEdit.getText().toString();
        DeviceRequest request = new DeviceRequest();
        // The phone number is the account, the code the verify code, and the address is empty.
        request.setAccount(phone);
        request.setPassword(password);
        request.setAddress("");
        request.setVerifyCode(authCode);
        accountService.register(request, new RegisterLocationCallback(this));
    }

    private void requestAuthCode(){
        String phoneNum = phoneEdit.getText().toString();
        NameRequest request = new NameRequest();
        request.setName(phoneNum);
        accountService.requestVerifyCode(request, new RegisterAuthCodeCallback(this));
    }
	
	@Override
	public void initView() {
        // Assigned before anything that can trigger a request.
        accountService = ServiceHub.getInstance();
        initTitleBar();
        bindTextWatchers();
    }

    private void bindTextWatchers(){
        phoneEdit.addTextChangedListener(new PhoneTextWatcher());
        codeEdit.addTextChangedListener(new FormTextWatcher());
        passwordEdit.addTextChangedListener(new FormTextWatcher());
        passwordAgainEdit.addTextChangedListener(new FormTextWatcher());
    }

    private void initTitleBar(){
    	titleBar.setTvLeftText(R.string.regist);
    	titleBar.setImgLeftResource(R.drawable.back);
        titleBar.setTvRightText(R.string.login);
    	titleBar.setLyLeftOnclickListener(new RegisterCloseListener(this));
        titleBar.setLyRightOnclickListener(new RegisterBackListener(this));
    }
    
    @SuppressLint("HandlerLeak")
	Handler handler = new RegisterHandler(this);

    @Override
    protected void onStart() {
        super.onStart();
        if (smsObserver == null) {
            smsObserver = new SmsObserver(new Handler());
            getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        }
    }

	// returns the last standalone six-digit number found in the text
	public static String extractAuthCode(String result) {
		// The lookarounds reject digits touching the match. "code 123456, valid" gives "123456",
		// "1234567" gives no match, and with several matches the last one wins.
		Pattern p = Pattern.compile("(?<![0-9])([0-9]{" + 6 + "})(?![0-9])");
		Matcher m = p.matcher(result);
		String dynamicPassword = "";
		while (m.find()) {
			System.out.print(m.group());
			dynamicPassword = m.group();
		}
		return dynamicPassword;
	}

    class SmsObserver extends ContentObserver {
        private Cursor cursor = null;
        public SmsObserver(Handler handler) {
            super(handler);
        }
		@Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Only unread inbox messages, newest _id first, and only the first row's body is used.
            cursor = managedQuery(Uri.parse("content://sms/inbox"), new String[] { "_id", "address", "read", "body" },"read=?", new String[] { "0" }, "_id desc");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("read", "1");
                    cursor.moveToNext();
                    int index = cursor.getColumnIndex("body");
                    String smsBody = cursor.getString(index);
                    String authCode = extractAuthCode(smsBody);
                    codeEdit.setText(authCode);
                }
            }
            // The cursor is closed explicitly only below API 14.
            if (Build.VERSION.SDK_INT < 14) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(smsObserver);
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // destroyed.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval){
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            codeCounting = false;
            getCodeButton.setText(getResources().getString(R.string.get_again));
            // Re-enables the button regardless of the current phone validity.
            getCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long milis) {
            getCodeButton.setEnabled(false);
            // Shows the remaining whole seconds; for example, 59400 ms becomes 59.
            getCodeButton.setText(Html.fromHtml(
                    "<font color="+getResources().getColor(R.color.blue_light)+">"+(int)(milis/1000)+"秒</font>后再重新获取"));
        }
    }

    final void startCountDown(){
        // countDownMillis and countInterval fix the length and the step of each countdown.
        countDownTimer = new SmsCountDownTimer(countDownMillis, countInterval);
        countDownTimer.start();
    }

    private boolean phoneOk = false;
    private boolean codeOk = false;
    private boolean passwordOk = false;

    class FormTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every instance recomputes codeOk and passwordOk from the current text of all fields,
            // so it does not matter which field fired.
            if (TextUtils.isEmpty(codeEdit.getText().toString())){
                codeOk = false;
            }
            else {
                codeOk = true;
            }

            boolean pass1Ok =  CommonUtils.checkPassword(passwordEdit.getText().toString(), false);
            // The confirmation is checked only if the first password passes. Equality is left to
            // isFormValid.
            boolean pass2Ok = pass1Ok && CommonUtils.checkPassword(passwordAgainEdit.getText().toString(), false);

            if (!pass1Ok || !pass2Ok){
                passwordOk = false;
            }else{
                passwordOk = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // phoneOk is set by PhoneTextWatcher, which does not touch this button, so a phone
            // edit alone shows up here only on the next form-field change.
            if (passwordOk && codeOk && phoneOk){
                registerButton.setEnabled(true);
            }else{
                registerButton.setEnabled(false);
            }
        }
    }

    class PhoneTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (CommonUtils.isValidPhoneLength(phoneEdit.getText().toString())) {
                if (!codeCounting){
                    getCodeButton.setEnabled(true);
                }
                 phoneOk = true;
            }
            else {
                if (!codeCounting){
                    getCodeButton.setEnabled(false);
                }
                phoneOk = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
