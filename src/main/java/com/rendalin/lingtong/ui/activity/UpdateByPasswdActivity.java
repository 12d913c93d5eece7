/*
 * Hosts the change-password form, with three fields for the old password, the new password and its
 * repeat. The title bar's back and save actions are handled by the UpdateByPasswd listeners, which
 * receive this activity. Results are posted through postMessage to UpdateByPasswdHandler by
 * message id alone.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.view.TitleBarView;

@ContentView(R.layout.activity_update_by_passwd)
public class UpdateByPasswdActivity extends BaseActivity {
    @ViewInject(R.id.title_passwd)
    private TitleBarView titleBar;
    @ViewInject(R.id.et_passwd_old)
    EditText oldPasswordEdit;
    @ViewInject(R.id.et_passwd_new)
    EditText newPasswordEdit;
    @ViewInject(R.id.et_passwd_again)
    EditText confirmPasswordEdit;
    /**
     * Result codes for the handler, including a separate code for the wrong old password case.
     */
    static final int MSG_UPDATE_SUCCESS = 1000;
    static final int MSG_UPDATE_FAILED = 1001;

    static final int MSG_OLD_PASSWORD_WRONG = 1002;
    @SuppressLint("HandlerLeak")
    private Handler handler = new UpdateByPasswdHandler(this);

    @Override
    public void initView() {
        this.setupTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupTitleBar() {
        this.titleBar.setTvLeftText(getResources().getString(R.string.modify_password_hint));
        this.titleBar.setImgLeftResource(R.drawable.back);
        this.titleBar.setTvRightText(getResources().getString(R.string.save_hint));
        this.titleBar.setLyLeftOnclickListener(new UpdateByPasswdFinishListener(this));
        // Save is bound to the right-hand text view here, not to a right button as on the nickname
        // screen.
        this.titleBar.setTvRightTextOnClickListener(new UpdateByPasswdSubmitListener(this));
    }

    /**
     * Leaves obj and the args empty, so every detail a result needs has to be carried by its id.
     */
    void postMessage(int msgID) {
        Message localMessage = this.handler.obtainMessage();
        localMessage.what = msgID;
        localMessage.sendToTarget();
    }
}
