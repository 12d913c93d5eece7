/*
 * Lets the user edit their nickname. initView reads the login session's UserInfo from ServiceHub,
 * sets up the title bar with back and save actions, attaches a text watcher and then puts the
 * current nickname in the field. Saving is done by UpdateByNickNameSubmitListener, and results
 * come back through postMessage to UpdateByNickNameHandler as 1000 for success or 1001 for
 * failure.
 */
package com.rendalin.lingtong.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.ui.BaseActivity;
import com.rendalin.lingtong.ui.view.TitleBarView;

@ContentView(R.layout.activity_update_by_nick_name)
public class UpdateByNickNameActivity extends BaseActivity {
    @ViewInject(R.id.title_nickname)
    TitleBarView titleBar;   
    @ViewInject(R.id.et_nickname)
    EditText nicknameEdit;
    
    private UserInfo userInfo;
    static final int MSG_UPDATE_SUCCESS = 1000;
    static final int MSG_UPDATE_FAILED = 1001;
    @SuppressLint("HandlerLeak")
    private Handler handler = new UpdateByNickNameHandler(this);

    @Override
    public void initView() {
        // The session must be read before fillNickname, which reads its nickname.
        this.userInfo = ServiceHub.getInstance().getLoginSession();
        
        this.setupTitleBar();
        this.setupNicknameWatcher();
        // The watcher is attached before setText, so it sees the initial fill as a change too.
        this.fillNickname();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void setupNicknameWatcher() {
        nicknameEdit.addTextChangedListener(new UpdateByNickNameTextWatcher(this));
    }
    
    private void fillNickname() {
        nicknameEdit.setText(userInfo.getNickname());
    }
    
    private void setupTitleBar() {
        titleBar.setTvLeftText(getResources().getString(R.string.modify_nickname_hint));
        titleBar.setImgLeftResource(R.drawable.back);
        titleBar.setBtnRight(getResources().getString(R.string.save_hint));
        titleBar.setLyLeftOnclickListener(new UpdateByNickNameFinishListener(this));
        titleBar.setBtnRightOnclickListener(new UpdateByNickNameSubmitListener(this));
    }

    /**
     * Package-visible so the listeners in this package can report a result. Only msg.what is set.
     */
    void postMessage(int msgID) {
        Message localMessage = this.handler.obtainMessage();
        localMessage.what = msgID;
        localMessage.sendToTarget();
    }
}
