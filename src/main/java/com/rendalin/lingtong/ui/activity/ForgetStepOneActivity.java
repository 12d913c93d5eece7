/*
 * First step of password recovery, where the user enters a phone number and asks for an
 * authentication code. A text watcher enables the send button only when CommonUtils accepts the
 * number's length. A click checks the length again and the network, then runs
 * ForgetStepOneSendCodeTask on a new thread with this activity.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.util.CommonUtils;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.ui.view.TitleBarView;
import com.rendalin.lingtong.util.NetworkUtil;

@ContentView(R.layout.activity_forget_step_one)
public class ForgetStepOneActivity extends BaseActivity {

    @ViewInject(R.id.title_forget)
    private TitleBarView titleBar;
    
    @ViewInject(R.id.et_input_phone)
    EditText phoneInput;
    
    @ViewInject(R.id.btn_send_authcode)
    private Button sendCodeButton;
    
    /**
     * Handler created with this activity by ForgetStepOneMessageHandler.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new ForgetStepOneMessageHandler(this);
    
    @Override
    public void initView() {
        initTitleBar();
        initPhoneInput();
    }
    
    private void initPhoneInput() {
        // The watcher is attached before the "phoneNum" extra is set, so a prefilled number sets
        // the button state at once; in the reverse order the button would keep its layout default
        // until the first edit.
        phoneInput.addTextChangedListener(new PhoneInputWatcher());
        phoneInput.setText(getIntent().getStringExtra("phoneNum"));
    }
    
    private void initTitleBar() {
        titleBar.setImgLeftResource(R.drawable.back);
        titleBar.setTvLeftText("忘记密码");
        titleBar.setLyLeftOnclickListener(new ForgetStepOneCloseClickListener(this));
    }
    
    @OnClick({R.id.btn_send_authcode})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_send_authcode:
            // The length check runs again here even though the watcher gates the button; a number
            // that fails it does nothing and shows no message.
            if (CommonUtils.isValidPhoneLength(phoneInput.getText()
                    .toString())) {
                if (NetworkUtil.isNetworkAvailable(this)) {
                    sendAuthCode();
                } else {
                    ToastUtil.showShort("网络连接失败，请检查网络设置");
                }
            }
            break;
        default:
            break;
        }
    }
    
    private void sendAuthCode() {
        // The send task runs on a separate thread, so its work stays off the main thread; each
        // accepted click starts a new thread.
        new Thread(new ForgetStepOneSendCodeTask(this)).start();
    }
    
    class PhoneInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Reads the field itself rather than s; both hold the same text during this callback.
            if (CommonUtils.isValidPhoneLength(phoneInput.getText().toString())) {
                sendCodeButton.setEnabled(true);
            } else {
               sendCodeButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }
    
}
